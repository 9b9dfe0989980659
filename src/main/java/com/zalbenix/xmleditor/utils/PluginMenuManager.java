package com.zalbenix.xmleditor.utils;

import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * Class managing the plugin menus.
 */

public class PluginMenuManager {

    /**
     * Maps menu names to menus. setMenuTable must be called before addMenuItem or
     * populatePluginMenu, and the "plugins" entry must be a JMenu for plugin items to appear.
     */
    Hashtable    menus;
    JMenuBar menuBar;

    /**
    * Adds a menu item to a particular menu.
    *
    * @param item the JMenuItem to be added.
    * @param type 0 adds the item to the "plugins" menu, 1 adds it as a new menu to the menu bar.
    */

    public void addMenuItem (JMenuItem item, int type) {
        if (item == null || menuBar == null) {
            return;
        }
        // Any type other than 0 or 1 is ignored without a message.
        if (type == 0) {
            Object obj = menus.get ("plugins");
            // A missing or non-JMenu "plugins" entry drops the item silently.
            if (obj != null && (obj instanceof JMenu)) {
                JMenu menu = (JMenu) obj;
                menu.add (item);
                menu.revalidate();
            }
        } else if (type == 1) {
            if (item instanceof JMenu) {
                menuBar.add ((JMenu) item);
                menuBar.revalidate();
            } else {
                System.err.println ("Error: trying to add a non JMenu to the menu bar: " + item.getText());
            }
        }
    }

    /**
     * Adds the menu items of all plugins to the "plugins" menu.
     *
     * @param pluginManager the plugin manager
     */

    public void populatePluginMenu (PluginManager pluginManager) {
        Object obj = menus.get ("plugins");
        if (obj != null && (obj instanceof JMenu)) {
            JMenu menu = (JMenu) obj;
            pluginManager.addPluginMenuItems (menu);
        }
    }

    /**
     * Removes a JMenuItem recursively from a menu.
     *
     * @param menu the menu.
     * @param item the item to be removed.
     *
     * @return true if the item was removed.
     */

    protected boolean removeItemRecursive (JMenu menu, JMenuItem item) {
        JMenuItem itemTemp;

        // Searches depth first and removes only the first occurrence. Items are compared by
        // identity, not equals.
        for (int i = 0; i < menu.getItemCount(); i++) {
            itemTemp = menu.getItem (i);
            if (itemTemp == item) {
                menu.remove (item);
                menu.revalidate();
                return true;
            } else if (itemTemp instanceof JMenu) {
                if (removeItemRecursive ((JMenu) itemTemp, item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
    * Removes a menu item from the menu bar.
    *
    * @param item the JMenuItem to be removed.
    */

    public void removeMenuItem (JMenuItem item) {
        if (item == null || menuBar == null) {
            return;
        }
        MenuElement [] el = menuBar.getSubElements();
        for (int i = 0; i < el.length; i++) {
            if (el [i] == item) {
                menuBar.remove (item);
                menuBar.revalidate();
                break;
            }
            // Every top-level element of the menu bar is cast to JMenu, so the bar must hold only
            // JMenus or this throws ClassCastException.
            if (removeItemRecursive ((JMenu) el [i], item)) {
                break;
            }
        }
    }

    /**
     * Set the menu bar for the editor.
     *
     * @param menuBar the menu bar.
     */

    public void setMenuBar (JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    /**
     * Set the menu table for the plugin manager.
     *
     * @param menuTable the menu table.
     */

    public void setMenuTable (Hashtable menuTable) {
        this.menus = menuTable;
    }

}
