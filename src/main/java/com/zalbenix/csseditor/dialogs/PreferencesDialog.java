/*
 * Preferences dialog with a single tab holding the list of XML catalog files. applyChanges fills
 * the list from the "xml.catalog.files" setting, onOk writes the joined list back and reconfigures
 * the CatalogRegistry, and storeSettings saves the settings. All visible texts come from Resources
 * and are reloaded when the locale changes.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.dialogs.panels.CatalogPanel;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.catalog.CatalogRegistry;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog for handling preferences.
 */
public class PreferencesDialog extends com.zalbenix.dialogs.BasePreferencesDialog {

  CSSEditor editor;
  CatalogPanel catalogPanel;
  JTabbedPane tabbedPane;
  
  public PreferencesDialog(CSSEditor editor, boolean modal) {
    super(editor, Resources.getResourceString("preferences.dialogtitle"), modal);
    this.editor = editor;
  }

  /**
   * On OK the catalog list is joined into one string and stored under "xml.catalog.files", and the
   * entity brokers look ids up in those catalogs from then on; writing to disk happens separately
   * in storeSettings.
   */
  protected void onOk() {
    Settings.getInstance().setProperty(
                                                "xml.catalog.files", 
                                                XmlCatalogManager.joinPaths(catalogPanel.getItems())
                                               );
    CatalogRegistry.configure(Settings.getInstance());
  }

  protected JComponent createContentPanel() {
    tabbedPane = new JTabbedPane();
    tabbedPane.addTab(Resources.getResourceString("PREFERENCES_CATALOGSTABTITLE"), 
                      createCatalogPanel());
    tabbedPane.setSelectedIndex(0);

    // The labels of the OK and cancel buttons and the title are set here when the content is
    // created, and again in localeChanged.
    refreshControls();

    return tabbedPane;
  }

  JPanel createCatalogPanel() {
    catalogPanel = new CatalogPanel(Resources.getInstance());
    return catalogPanel;
  }
  
  protected void initFields() {
    
  }

  public void applyChanges() {
    // splitPaths is applied to the stored string here, while onOk stores joinPaths of the items,
    // so the two must agree on how paths are separated.
    catalogPanel.setItems(
       XmlCatalogManager.splitPaths(Settings.getInstance().getPropertyAsString("xml.catalog.files"))
    );
  }
  
  protected boolean isValidInput() {
    // No input is rejected here.
    return true;
  }

  public void localeChanged(LocaleEvent event) {
    initFields();
    refreshControls();
  
    catalogPanel.localeChanged(event);
    
    // After the texts change, the dialog is placed relative to the editor again and packed to fit
    // the new label sizes.
    setLocationRelativeTo(editor);
    pack();
    loadSettings();
    
  }

  protected void storeSettings() {
    // store setting
    Settings.getInstance().saveProperties();
  }
  
  protected void loadSettings() {
    
  }

  protected void refreshControls() {
    okButton.setText(Resources.getResourceString("preferences.okbutton"));
    cancelButton.setText(Resources.getResourceString("preferences.cancelbutton"));
    setTitle(Resources.getResourceString("preferences.dialogtitle"));
  }

  
  
}
