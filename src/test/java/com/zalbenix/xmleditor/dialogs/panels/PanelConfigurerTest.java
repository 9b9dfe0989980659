/*
 * Checks that PanelConfigurer.configure adds preference pages to the page set shared through
 * PreferencesDialog.getPages(), and that each page shows and stores values of the
 * XmlEditorSettings singleton. Each test writes a setting before calling configure, finds its page
 * by label with page, and reads the page's panel. The catalogs page is checked through reset,
 * which reads the setting again. The grammars page is checked through fill, a field edit that
 * marks it dirty, and commit, which writes the field back to the setting.
 */
package com.zalbenix.xmleditor.dialogs.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.configuration.ConfigurationPage;
import com.zalbenix.dialogs.panels.CatalogListPanel;
import com.zalbenix.xml.catalog.CatalogRegistry;
import com.zalbenix.xmleditor.configuration.PreferencesDialog;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The preference pages registered for the editor's settings show and store the settings'
 * values (run under Xvfb).
 */
public class PanelConfigurerTest {

  /**
   * Turns the key into its label with PanelConfigurer.getLabel and returns the first registered
   * page with that label, or null when none matches.
   */
  static ConfigurationPage page(String key) {
    String label = PanelConfigurer.getLabel(key);
    for (Enumeration e = PreferencesDialog.getPages().pageEnumeration(); e.hasMoreElements();) {
      ConfigurationPage page = (ConfigurationPage)e.nextElement();
      if (label.equals(page.getLabel()))
        return page;
    }
    return null;
  }

  /** The first text field in the panel. */
  static JTextField textField(Container container) {
    // Searches depth first in component order. A JTextField is tested before the Container branch,
    // so it is returned itself rather than searched inside.
    for (int i = 0; i < container.getComponentCount(); i++) {
      Component component = container.getComponent(i);
      if (component instanceof JTextField)
        return (JTextField)component;
      if (component instanceof Container) {
        JTextField field = textField((Container)component);
        if (field != null)
          return field;
      }
    }
    return null;
  }

  @Test
  public void catalogsPageShowsTheCatalogSetting() {
    XmlEditorSettings settings = XmlEditorSettings.instance();
    // The catalog setting is a list joined by the platform path separator: "a.xml:b.xml" on Unix
    // splits into the two items asserted below.
    String separator = System.getProperty("path.separator");
    settings.setProperty(CatalogRegistry.FILES_PROPERTY, "a.xml" + separator + "b.xml");
    PanelConfigurer.configure(settings);
    // Right after configure, the shared page set holds three pages.
    assertEquals(3, PreferencesDialog.getPages().getPageCount());

    ConfigurationPage catalogs = page(PanelConfigurer.CATALOGS_KEY);
    CatalogListPanel panel = (CatalogListPanel)catalogs.getPanel();
    assertEquals(2, panel.getItems().size());
    assertEquals("a.xml", panel.getItems().elementAt(0));
    // A page that only shows the stored value is not dirty.
    assertFalse(catalogs.isDirty());

    // reset shows the stored setting again
    settings.setProperty(CatalogRegistry.FILES_PROPERTY, "c.xml");
    // reset reads the changed setting again, so the list now holds just "c.xml".
    catalogs.reset();
    assertEquals(1, panel.getItems().size());
    assertEquals("c.xml", panel.getItems().elementAt(0));

    // no catalogs: an empty list
    settings.setProperty(CatalogRegistry.FILES_PROPERTY, "");
    catalogs.reset();
    // An empty setting gives zero items, not one empty item.
    assertEquals(0, panel.getItems().size());
  }

  @Test
  public void fallbackGrammarsPageStoresAnEditedDtd() {
    XmlEditorSettings settings = XmlEditorSettings.instance();
    // The setting is written before configure so that the page is built from it.
    settings.setProperty("fallback.grammars.dtd.grammar", "book.dtd");
    PanelConfigurer.configure(settings);
    ConfigurationPage grammars = page(PanelConfigurer.FALLBACK_GRAMMARS_KEY);
    // fill must succeed before the field holds the stored DTD.
    assertTrue(grammars.fill());
    JTextField dtdField = textField(grammars.getPanel());
    assertEquals("book.dtd", dtdField.getText());
    assertFalse(grammars.isDirty());

    dtdField.setText("article.dtd");
    // Typing into the field makes the page dirty. commit then writes the field back to the setting
    // and clears the flag.
    assertTrue(grammars.isDirty());
    grammars.commit();
    assertEquals("article.dtd", settings.getPropertyAsString("fallback.grammars.dtd.grammar"));
    assertFalse(grammars.isDirty());
  }
}
