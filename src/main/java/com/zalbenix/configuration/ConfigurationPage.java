package com.zalbenix.configuration;

/**
 * A page of the preferences tree: a label, a help ID and a group of items over one store, and
 * the sub-pages it holds as a PageGroup. The items show the store's values when the panel is
 * first asked for. Commit and reset act on the page's store and then on the sub-pages; the page
 * is dirty while it or a sub-page holds changes not committed.
 */
public class ConfigurationPage extends com.zalbenix.configuration.PageGroup
{

    java.lang.String label;
    java.lang.String helpID;
    com.zalbenix.configuration.ItemSettings settings;
    com.zalbenix.configuration.ItemGroup items;
    boolean loaded;

    /**
     * @param label the text of the page in the tree
     * @param helpID the help ID of the page, or null to use the dialog's
     * @param settings the store of the page's items
     */
    public ConfigurationPage(java.lang.String label, java.lang.String helpID, com.zalbenix.configuration.ItemSettings settings) {
        super();
        this.label = label;
        this.helpID = helpID;
        this.settings = settings;
        items = new com.zalbenix.configuration.ItemGroup(null, null, settings, null);
    }

    public java.lang.String getLabel() {
        return label;
    }

    public java.lang.String getHelpID() {
        return helpID;
    }

    /**
     * Items are laid out in the order they are added.
     */
    public void addItem(com.zalbenix.configuration.ConfigurationItem item) {
        items.addItem(item);
        // An item added after the page was shown loads its value at once.
        if (loaded)
            item.loadValue();
    }

    /**
     * Pages of items keep their preferred height; subclasses whose panel should take the whole
     * area return true.
     */
    public boolean fill() {
        return false;
    }

    public javax.swing.JPanel getPanel() {
        javax.swing.JPanel panel = (javax.swing.JPanel) items.getComponent();
        if (!loaded) {
            items.loadValue();
            loaded = true;
        }
        return panel;
    }

    public boolean isDirty() {
        if (settings != null && settings.isDirty())
            return true;
        java.util.Enumeration enumeration = pageEnumeration();
        while (enumeration.hasMoreElements()) {
            if (((com.zalbenix.configuration.ConfigurationPage) enumeration.nextElement()).isDirty())
                return true;
        }
        return false;
    }

    public void commit() {
        if (settings != null)
            settings.commit();
        super.commit();
    }

    /**
     * The items show the stored values again.
     */
    public void reset() {
        if (settings != null)
            settings.reset();
        if (loaded)
            items.loadValue();
        super.reset();
    }

}
