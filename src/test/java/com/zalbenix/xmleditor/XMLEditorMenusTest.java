/*
 * Builds the menu bar and toolbar with ResourceMenuFactory from the "XMLEditor" bundle and checks
 * the items the editor's start looks up by name. createFactory registers a do-nothing action for
 * each given name and hands the factory the map it fills with built items by name. Each test then
 * inspects that map and the built bar. JUnit makes a new instance for each test, so both maps
 * start empty every time.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.utils.ResourceMenuFactory;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;

import org.junit.Test;

/**
 * The XML editor builds its menu bar and toolbar from the "XMLEditor" bundle (the start loads it
 * as the en_EN default resources); the start then needs certain items by name.
 */
public class XMLEditorMenusTest {

  /**
   * en_EN is the locale the start uses for its default resources, so the same bundle entries are
   * built here.
   */
  private static final Locale DEFAULT_LOCALE = new Locale("en", "EN");

  private Hashtable actions = new Hashtable();
  private Hashtable menuItems = new Hashtable();

  private ResourceMenuFactory createFactory(String[] actionNames) {
    for (int i = 0; i < actionNames.length; i++) {
      // Each stub is named after its key and does nothing; what counts is whether the factory
      // attaches it to the item of that name.
      actions.put(actionNames[i], new AbstractAction(actionNames[i]) {
        public void actionPerformed(ActionEvent e) {
        }
      });
    }
    return new ResourceMenuFactory(DEFAULT_LOCALE, actions, menuItems, new Hashtable());
  }

  @Test
  public void menuBarHasTheItemsTheStartLooksUp() {
    JMenuBar menuBar = createFactory(new String[] { "open", "exit", "notagsview" }).getMenuBar();

    assertTrue(menuBar.getMenuCount() > 0);
    assertEquals("File", menuBar.getMenu(0).getText());
    // The view modes and layouts must be radio items while treeview is a check box, since the
    // start reads their selected state.
    assertTrue(menuItems.get("treeview") instanceof JCheckBoxMenuItem);
    String[] viewModes = { "notagsview", "boxedtagsview", "inlinetagsview", "sourceview",
                           "printpreviewmode" };
    for (int i = 0; i < viewModes.length; i++) {
      assertTrue(viewModes[i], menuItems.get(viewModes[i]) instanceof JRadioButtonMenuItem);
    }
    String[] layouts = { "2", "3", "4" };
    for (int i = 0; i < layouts.length; i++) {
      assertTrue(layouts[i], menuItems.get(layouts[i]) instanceof JRadioButtonMenuItem);
    }
    assertTrue(menuItems.get("lookandfeel") instanceof JMenu);
    assertTrue(menuItems.get("stylesheet") instanceof JMenu);
    assertNotNull(menuItems.get("autospelling"));
    assertNotNull(menuItems.get("subfolding"));
  }

  @Test
  public void itemsRunTheirActionAndItemsWithoutOneAreDisabled() {
    createFactory(new String[] { "exit" }).getMenuBar();

    JMenuItem exit = (JMenuItem) menuItems.get("exit");
    assertEquals("Exit", exit.getText());
    assertTrue(exit.isEnabled());
    // The registered action itself must be among the item's listeners, so choosing the item runs
    // it.
    assertTrue(java.util.Arrays.asList(exit.getActionListeners()).contains(actions.get("exit")));
    // No action was registered for publish, so its item is built but disabled.
    assertTrue(!((JMenuItem) menuItems.get("publish")).isEnabled());
  }

  @Test
  public void toolbarButtonsFindTheirImages() {
    JToolBar toolBar = createFactory(new String[] { "open" }).buildToolBar(null);

    // More than one component means buttons were built and their images found, not just an empty
    // bar.
    assertTrue(toolBar.getComponentCount() > 1);
  }

  @Test
  public void imagesTheStartLoadsExist() {
    String[] images = { "/images/nodoclogo.gif", "/images/Parse.gif", "/images/commit.gif",
                        "/images/kamo16x16.gif" };
    for (int i = 0; i < images.length; i++) {
      assertNotNull(images[i], getClass().getResource(images[i]));
    }
    // Each history category's icon path is read from the bundle and must name a resource on the
    // class path.
    ResourceBundle bundle = ResourceBundle.getBundle("XMLEditor", DEFAULT_LOCALE);
    String[] categories = { "undef", "dtd", "xml", "css" };
    for (int i = 0; i < categories.length; i++) {
      String key = "history.info." + categories[i] + ".icon";
      assertNotNull(key, getClass().getResource(bundle.getString(key)));
    }
  }
}
