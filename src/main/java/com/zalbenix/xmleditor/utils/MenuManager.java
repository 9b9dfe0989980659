package com.zalbenix.xmleditor.utils;

import com.zalbenix.ui.ApplicationWindow;
import com.zalbenix.utils.MenuFactory;
import com.zalbenix.xmleditor.plugin.XMLEditor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Holds the editor's menu bar, toolbar and menu items (by their resource names), as the menu
 * builder made them from the "XMLEditor" resources, and puts the menu items of plug-ins on the
 * menu bar or in the plug-in menu. When the menus are built again (a new language), the
 * plug-ins' items are put back once the plug-in manager is set again.
 */
public class MenuManager {

  /**
   * Resource key of the label of the plug-in menu.
   */
  public static final String PLUGIN_MENU_KEY = "pluginsLabel";

  protected DebugMenuResources menuBuilder;
  protected Hashtable menuItemsByName;
  protected JMenuBar menuBar;
  protected Hashtable keystrokes;
  protected JToolBar toolBar;
  protected ApplicationWindow window;
  protected PluginManager plugInManager;

  /**
   * The menu that holds the plug-ins' items; created with the first such item.
   */
  protected JMenu plugInMenu;

  /**
   * The menu items added by plug-ins, each with its position (Integer).
   */
  protected Hashtable plugInItems = new Hashtable();

  public MenuManager() {
  }

  public void setMenuBuilder(DebugMenuResources builder) {
    menuBuilder = builder;
  }

  /**
   * Sets the table of the menus and menu items by their resource names.
   */
  public void setMenuItemsByName(Hashtable items) {
    menuItemsByName = items;
  }

  /**
   * Sets the (new) menu bar. The plug-in menu of an earlier menu bar is dropped; the plug-ins'
   * items come back with setPlugInManager.
   */
  public void setMenuBar(JMenuBar bar) {
    menuBar = bar;
    plugInMenu = null;
  }

  /**
   * Sets the default keystrokes, by action.
   */
  public void setKeystrokes(Hashtable table) {
    keystrokes = table;
  }

  public void setToolBar(JToolBar bar) {
    toolBar = bar;
  }

  public void setWindow(ApplicationWindow applicationWindow) {
    window = applicationWindow;
  }

  /**
   * Sets the plug-in manager, and puts the menu items the plug-ins added on the current menu bar
   * (an item still in an earlier bar's menu moves over).
   */
  public void setPlugInManager(PluginManager manager) {
    plugInManager = manager;
    Hashtable items = (Hashtable) plugInItems.clone();
    for (Enumeration e = items.keys(); e.hasMoreElements(); ) {
      JMenuItem item = (JMenuItem) e.nextElement();
      if (item.getParent() != menuBar
          && (plugInMenu == null || item.getParent() != plugInMenu.getPopupMenu())) {
        addMenuItem(item, ((Integer) items.get(item)).intValue());
      }
    }
  }

  /**
   * Returns the menus and menu items by their resource names.
   */
  public Hashtable getMenuItems() {
    return menuItemsByName;
  }

  /**
   * Returns the menu item with the resource name, or null.
   */
  public JMenuItem getMenuItem(String name) {
    if (menuItemsByName == null) {
      return null;
    }
    Object item = menuItemsByName.get(name);
    return (item instanceof JMenuItem) ? (JMenuItem) item : null;
  }

  /**
   * Returns the button group of the radio menu items whose resources name the group, or null.
   */
  public ButtonGroup getButtonGroup(String groupName) {
    if (menuItemsByName == null) {
      return null;
    }
    for (Enumeration e = menuItemsByName.keys(); e.hasMoreElements(); ) {
      Object name = e.nextElement();
      Object item = menuItemsByName.get(name);
      if (item instanceof AbstractButton
          && groupName.equals(Resources.getResourceString(name + MenuFactory.RADIO_BUTTON_GROUP))) {
        ButtonModel model = ((AbstractButton) item).getModel();
        if (model instanceof DefaultButtonModel) {
          return ((DefaultButtonModel) model).getGroup();
        }
      }
    }
    return null;
  }

  /**
   * Adds a plug-in's menu item to the menu bar (XMLEditor.ADD_TO_MENUBAR) or to the plug-in menu
   * (XMLEditor.ADD_TO_PLUGINMENU).
   */
  public void addMenuItem(JMenuItem item, int position) {
    plugInItems.put(item, new Integer(position));
    if (menuBar == null) {
      return;
    }
    if (position == XMLEditor.ADD_TO_MENUBAR) {
      menuBar.add(item);
    } else {
      if (plugInMenu == null) {
        String label = Resources.getResourceString(PLUGIN_MENU_KEY);
        plugInMenu = new JMenu(label != null ? label : "Plug-ins");
        menuBar.add(plugInMenu);
      }
      plugInMenu.add(item);
    }
    menuBar.revalidate();
    menuBar.repaint();
  }

  /**
   * Takes a plug-in's menu item off the menus; an empty plug-in menu goes too.
   */
  public void removeMenuItem(JMenuItem item) {
    plugInItems.remove(item);
    if (plugInMenu != null) {
      plugInMenu.remove(item);
      if (plugInMenu.getMenuComponentCount() == 0 && menuBar != null) {
        menuBar.remove(plugInMenu);
        plugInMenu = null;
      }
    }
    if (menuBar != null) {
      menuBar.remove(item);
      menuBar.revalidate();
      menuBar.repaint();
    }
  }
}
