package com.zalbenix.xmleditor.dialogs.panels;

import com.zalbenix.configuration.RootPageGroup;
import com.zalbenix.dialogs.panels.CatalogListPanel;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xmleditor.configuration.PreferencesDialog;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

/**
 * Registers the editor's preference pages with the preferences dialog: the fallback grammars, the
 * XML catalogs and the spelling lexicons, each stored in the editor's settings.
 */
public class PanelConfigurer {

  /** Label key of the fallback grammars page */
  public static final String FALLBACK_GRAMMARS_KEY = "preferences.fallbackgrammarstabtitle";
  /** Label key of the catalogs page */
  public static final String CATALOGS_KEY = "preferences.catalogstabtitle";
  /** Label key of the lexicons page */
  public static final String LEXICONS_KEY = "preferences.lexiconstabtitle";

  /**
   * Builds the pages over the settings and hands them to the preferences dialog.
   *
   * @param settings the editor's settings, where the pages keep their values
   */
  public static void configure(final XmlEditorSettings settings) {
    RootPageGroup configuration = new RootPageGroup();

    final FallbackGrammarsPanel grammarsPanel =
      new FallbackGrammarsPanel(Resources.getInstance(), settings);
    configuration.addPage(FALLBACK_GRAMMARS_KEY,
      new PanelPage(getLabel(FALLBACK_GRAMMARS_KEY), null, grammarsPanel) {
        protected void load() {
          grammarsPanel.reset();
        }
        protected void save() {
          grammarsPanel.save();
        }
        protected boolean isModified() {
          return grammarsPanel.isModified();
        }
      });

    final CatalogListPanel catalogPanel = new CatalogListPanel(Resources.getInstance());
    configuration.addPage(CATALOGS_KEY,
      new PanelPage(getLabel(CATALOGS_KEY), null, catalogPanel) {
        protected void load() {
          String files = settings.getPropertyAsString(CatalogRegistry.FILES_PROPERTY, "");
          // no catalogs make an empty list, not one empty entry
          catalogPanel.setItems(XmlCatalogManager.splitPaths(files.length() > 0 ? files : null));
          catalogPanel.clearModified();
        }
        protected void save() {
          settings.setProperty(CatalogRegistry.FILES_PROPERTY,
            XmlCatalogManager.joinPaths(catalogPanel.getItems()));
          // the catalogs are looked up from the new list at once
          CatalogRegistry.configure(settings);
          catalogPanel.clearModified();
        }
        protected boolean isModified() {
          return catalogPanel.isModified();
        }
      });


    final LexiconPanel lexiconPanel = new LexiconPanel(Resources.getInstance(), settings);
    configuration.addPage(LEXICONS_KEY,
      new PanelPage(getLabel(LEXICONS_KEY), null, lexiconPanel) {
        protected void load() {
          lexiconPanel.loadMainLexicons();
        }
        protected void save() {
          lexiconPanel.saveLexicons();
        }
        /**
         * The panel keeps no record of its changes.
         */
        protected boolean isModified() {
          return false;
        }
        /**
         * A page that was shown is saved.
         */
        public void commit() {
          if (panelLoaded)
            save();
        }
      });

    PreferencesDialog.setPages(configuration);
  }

  /**
   * The text of a page label, or the key when the resources have none.
   */
  static String getLabel(String key) {
    String label = Resources.getResourceString(key);
    return label != null ? label : key;
  }
}
