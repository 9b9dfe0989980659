package com.zalbenix.utils;

import java.awt.Component;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * A MenuFactory that reads the menu, menu item and toolbar descriptions from the resource bundle
 * named by baseName, for the factory's locale. Subclasses may look the strings and images up
 * elsewhere by overriding resolveResourceString and findResourceUrl.
 */
public class ResourceMenuFactory extends MenuFactory {

    /**
     * Base name of the resource bundle the descriptions come from.
     */
    protected String baseName = "XMLEditor";

    private Hashtable actionTable;
    private Hashtable actionKeystrokes;

    /**
     * @param locale the locale of the resources
     * @param actions the actions, by name
     * @param menuItems the table that receives the created menus and menu items
     */
    public ResourceMenuFactory(Locale locale, Hashtable actions, Hashtable menuItems) {
        super(locale, actions, menuItems);
        actionTable = actions;
    }

    /**
     * @param locale the locale of the resources
     * @param actions the actions, by name
     * @param menuItems the table that receives the created menus and menu items
     * @param keyStrokes the default keystrokes, by action
     */
    public ResourceMenuFactory(Locale locale, Hashtable actions, Hashtable menuItems,
                               Hashtable keyStrokes) {
        super(locale, actions, menuItems, keyStrokes);
        actionTable = actions;
        actionKeystrokes = keyStrokes;
    }

    /**
     * Returns the resource string for key, or null when the bundle has none.
     */
    protected String resolveResourceString(String key) {
        try {
            return ResourceBundle.getBundle(baseName, locale).getString(key);
        }
        catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * Returns the URL of the resource whose name the resource string key holds, or null.
     */
    protected URL findResourceUrl(String key) {
        String name = resolveResourceString(key);
        return (name == null) ? null : getClass().getResource(name);
    }

    protected String getString(String key) {
        return resolveResourceString(key);
    }

    protected URL getImageURL(String key) {
        return findResourceUrl(key);
    }

    /**
     * Builds the menu bar described by the "menubar" resource.
     */
    public JMenuBar getMenuBar() {
        return createMenuBar();
    }

    /**
     * Returns the default keystrokes by action, as given to the constructor (null if none).
     */
    public Hashtable getActionKeystrokes() {
        return actionKeystrokes;
    }

    /**
     * Builds the toolbar described by the "toolbar" resource. A given toolbar is emptied and
     * refilled, so it keeps its place in the window; without one a new toolbar is returned.
     */
    public JToolBar buildToolBar(JToolBar toolBar) {
        JToolBar built = createToolBar();
        if (toolBar == null) {
            return built;
        }
        toolBar.removeAll();
        Component[] components = built.getComponents();
        for (int i = 0; i < components.length; i++) {
            toolBar.add(components[i]);
        }
        toolBar.revalidate();
        toolBar.repaint();
        return toolBar;
    }

    /**
     * Registers the actions under their names, for the menus and toolbars built afterwards.
     */
    public void setActions(Action[] actions) {
        for (int i = 0; i < actions.length; i++) {
            Object name = actions[i].getValue(Action.NAME);
            if (name != null) {
                actionTable.put(name, actions[i]);
            }
        }
    }
}
