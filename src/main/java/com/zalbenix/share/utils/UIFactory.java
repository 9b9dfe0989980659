package com.zalbenix.share.utils;

import java.util.Vector;

import javax.swing.JComponent;

/**
 * Builds the user interface parts that plug-ins ask for but the application draws. The
 * application installs its own factory with setInstance; a plug-in's
 * PluginConfigurationListEditPanel then gets the application's list editor.
 */
public abstract class UIFactory {

    private static UIFactory instance;

    /**
     * Installs the factory the plug-in parts are built with from now on.
     */
    public static void setInstance(UIFactory factory) {
        instance = factory;
    }

    /**
     * Builds the list editor that shows and edits the list of the given plug-in panel, with the
     * installed factory; null when no factory is installed.
     */
    static ListEditPanel createListEditPanel(PluginConfigurationListEditPanel source) {
        if (instance == null)
            return null;
        return instance.createRealListEditPanel(source);
    }

    /**
     * Builds the application's list editor for the list of a plug-in panel.
     */
    protected abstract ListEditPanel createRealListEditPanel(PluginConfigurationListEditPanel source);

    /**
     * A list editor built by the application: a component that shows a list of strings and lets
     * the user add, edit and delete them.
     */
    public interface ListEditPanel {

        /**
         * The component to place in a configuration page.
         */
        public JComponent getComponent();

        /**
         * The strings now in the list, in their order.
         */
        public Vector getItems();

        public void setItems(Vector items);
    }
}
