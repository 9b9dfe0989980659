package com.zalbenix.xmleditor.configuration;

import com.zalbenix.configuration.RootPageGroup;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * The XML editor's preferences dialog: the shared preferences dialog over the editor's resources
 * and help, showing the pages registered for the editor's settings (see
 * {@link com.zalbenix.xmleditor.dialogs.panels.PanelConfigurer}) and the pages of the plug-ins.
 * The settings are saved when the dialog is closed, so a change is kept after a restart.
 */
public class PreferencesDialog extends com.zalbenix.configuration.PreferencesDialog {

  /** The pages registered for the editor's settings */
  private static RootPageGroup configuration = new RootPageGroup();

  /**
   * @param frame the frame the dialog is shown over
   */
  public PreferencesDialog(Frame frame) {
    super(frame, "", true, Resources.getInstance(), XMLEditor.getInstance().getHelpBroker());
  }

  /**
   * Sets the pages the dialog shows.
   */
  public static void setPages(RootPageGroup pages) {
    configuration = pages;
  }

  /**
   * Returns the pages the dialog shows.
   */
  public static RootPageGroup getPages() {
    return configuration;
  }

  /**
   * Shows the preferences over the given component's frame (the editor's frame when it is null
   * or in no frame), and saves the settings when the dialog is closed.
   */
  public static void showPreferences(Component component) {
    Frame frame = null;
    if (component != null) {
      frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, component);
    }
    if (frame == null) {
      frame = XMLEditor.getInstance().getFrame();
    }

    // The plug-ins' pages follow the editor's own; they are made anew each time, since plug-ins
    // come and go.
    RootPageGroup pages = new RootPageGroup();
    java.util.Enumeration enumeration = configuration.pageEnumeration();
    while (enumeration.hasMoreElements()) {
      com.zalbenix.configuration.ConfigurationPage page =
        (com.zalbenix.configuration.ConfigurationPage)enumeration.nextElement();
      pages.addPage(page.getLabel(), page);
    }
    XMLEditor.getInstance().getPlugInManager().makePluginConfs(pages);

    PreferencesDialog dialog = new PreferencesDialog(frame);
    dialog.setConfiguration(pages);
    dialog.setVisible(true);

    XmlEditorSettings.instance().saveProperties();
  }
}
