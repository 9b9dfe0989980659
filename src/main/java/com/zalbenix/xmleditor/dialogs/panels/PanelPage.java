package com.zalbenix.xmleditor.dialogs.panels;

import com.zalbenix.configuration.ConfigurationPage;

import javax.swing.JPanel;

/**
 * A page of the preferences tree that shows one of the editor's own preference panels (fallback
 * grammars, catalogs, lexicons) rather than a list of items. The panel is loaded from the
 * settings when the page is first shown; commit saves it into the settings and reset loads the
 * stored values again.
 */
public abstract class PanelPage extends ConfigurationPage {

  /** The panel the page shows */
  protected JPanel panel;

  /** True once the panel shows the stored values */
  protected boolean panelLoaded = false;

  /**
   * @param label the text of the page in the tree
   * @param helpID the help ID of the page, or null to use the dialog's
   * @param panel the panel shown for the page
   */
  public PanelPage(String label, String helpID, JPanel panel) {
    super(label, helpID, null);
    this.panel = panel;
  }

  /**
   * The panel takes the whole page area.
   */
  public boolean fill() {
    return true;
  }

  public JPanel getPanel() {
    if (!panelLoaded) {
      load();
      panelLoaded = true;
    }
    return panel;
  }

  public boolean isDirty() {
    return panelLoaded && isModified();
  }

  public void commit() {
    if (panelLoaded && isModified()) {
      save();
    }
  }

  public void reset() {
    if (panelLoaded) {
      load();
    }
  }

  /**
   * Shows the stored values in the panel and clears its modified state.
   */
  protected abstract void load();

  /**
   * Stores the panel's values in the settings.
   */
  protected abstract void save();

  /**
   * True while the panel holds changes not saved.
   */
  protected abstract boolean isModified();
}
