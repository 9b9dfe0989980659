/*
 * Lays out a list of configuration items in a two-column grid, optionally inside a titled etched
 * border, and loads all their values with one call. The panel and grid settings are built lazily,
 * on the first getComponent or addItem. getPanel is where the rows go, and a subclass can point it
 * at an inner panel.
 */
package com.zalbenix.configuration;

public class ItemGroup extends com.zalbenix.configuration.ConfigurationItem
{

    javax.swing.JPanel panel;
    java.util.Vector items;
    java.awt.GridBagLayout layout;
    java.awt.GridBagConstraints constraints;
    int itemCount;
    java.lang.String title;

    ItemGroup(java.lang.String title, java.lang.String key, com.zalbenix.configuration.ItemSettings settings, com.zalbenix.configuration.PreferenceValues values) {
        super( null, key, settings, values);
        items = new java.util.Vector();
        this.title = title;
    }

    /**
     * Runs only while panel is null. Because it is called through getComponent and addItem, a
     * subclass's buildUi runs in its place.
     */
    void buildUi() {
        panel = new javax.swing.JPanel();
        if (title != null) {
            javax.swing.border.TitledBorder border = javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), title);
            panel.setBorder(border);
        }
        layout = new java.awt.GridBagLayout();
        getPanel().setLayout(layout);
        constraints = new java.awt.GridBagConstraints();
        // Items stretch in width and pack toward the top left.
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints.insets = new java.awt.Insets(5, 5, 5, 5);
        itemCount = 0;
        initComponent(panel);
    }

    javax.swing.JComponent getComponent() {
        if (panel == null)
            buildUi();
        return panel;
    }

    /**
     * Loads each child in the order it was added. An empty group does nothing.
     */
    void loadValue() {
        for (java.util.Enumeration enumeration = items.elements(); enumeration.hasMoreElements();) {
            com.zalbenix.configuration.ConfigurationItem item = (com.zalbenix.configuration.ConfigurationItem) enumeration.nextElement();
            item.loadValue();
        }

    }

    /**
     * A labelled item puts its label in column 0 with no extra width and its component in column
     * 1, which takes all the spare width. An unlabelled item spans both columns. The constraints
     * object is shared between calls, so each branch sets gridwidth, gridx and weightx itself; the
     * 2 left by an unlabelled item would otherwise carry over.
     */
    void addItem(com.zalbenix.configuration.ConfigurationItem item) {
        if (panel == null)
            buildUi();
        items.addElement(item);
        if (item.getLabelComponent() != null) {
            constraints.gridwidth = 1;
            constraints.gridx = 0;
            constraints.weightx = 0;
            layout.setConstraints(item.getLabelComponent(), constraints);
            getPanel().add(item.getLabelComponent());
            constraints.gridx = 1;
            constraints.weightx = 1;
            layout.setConstraints(item.getComponent(), constraints);
            getPanel().add(item.getComponent());
        } else {
            constraints.gridx = 0;
            constraints.weightx = 1;
            constraints.gridwidth = 2;
            layout.setConstraints(item.getComponent(), constraints);
            getPanel().add(item.getComponent());
        }
        itemCount++;
    }

    /**
     * Subclasses override this to send the rows to a different panel from the one getComponent
     * returns.
     */
    javax.swing.JPanel getPanel() {
        return panel;
    }

}
