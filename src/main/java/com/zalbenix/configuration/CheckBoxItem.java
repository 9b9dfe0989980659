/*
 * A group of configuration items headed by a checkbox. The checkbox writes "true" or "false" to
 * the store under the item's key, and unchecking it disables the panel that holds the nested
 * items. buildUi reuses ItemGroup's fields but puts the checkbox in a wrapper panel with a
 * bordered inner panel. getPanel returns that inner panel, so ItemGroup.addItem places the
 * children inside it. getComponent must run before loadValue, because the panel is created only in
 * buildUi.
 */
package com.zalbenix.configuration;

public class CheckBoxItem extends com.zalbenix.configuration.ItemGroup
{

    java.lang.String label;
    javax.swing.JCheckBox checkBox;
    javax.swing.JPanel itemPanel;

    CheckBoxItem(java.lang.String label, java.lang.String key, com.zalbenix.configuration.ItemSettings settings, com.zalbenix.configuration.PreferenceValues values) {
        super( null, key, settings, values);
        checkBox = new javax.swing.JCheckBox();
        this.label = label;
    }

    javax.swing.JComponent getComponent() {
        if (panel == null) {
            buildUi();
        }
        return panel;
    }

    /**
     * A Boolean from the store is used as is. Any other object goes through Boolean's string
     * constructor, which gives true only for "true" in any case, so "yes" gives false. A null key
     * or a missing value gives false.
     */
    void loadValue() {
        Boolean value;
        if (getKey() != null) {
            java.lang.Object valueObject = getStore().getValue(getKey());
            if (valueObject instanceof java.lang.Boolean) {
                value = (java.lang.Boolean) valueObject;
            } else if (valueObject != null) {
                value = new java.lang.Boolean(valueObject.toString());
            } else {
                value = java.lang.Boolean.FALSE;
            }
        } else {
            value = java.lang.Boolean.FALSE;
        }
        setListening(false);
        checkBox.setSelected(value.booleanValue());
        setListening( true);
        // The nested panel's enabled state follows the loaded value, just as the item listener
        // makes it follow clicks.
        panel.setEnabled(value.booleanValue());
        // super.loadValue then loads every nested item in the order they were added.
        super.loadValue();
    }

    void buildUi() {
        checkBox.setText(label);
        checkBox.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent ae) {
                    // Stores the new state as the string "true" or "false", and only while
                    // listening is on.
                    java.lang.String selectedValue = java.lang.String.valueOf(checkBox.isSelected());
                    if (isListening())
                        getStore().setValue(getKey(), selectedValue);
                }
            }
        );
        com.zalbenix.ui.ComponentWrapper cw = new com.zalbenix.ui.ComponentWrapper( checkBox);
        checkBox.addItemListener(
            new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent event) {
                    // Unchecking disables the nested panel.
                    panel.setEnabled(event.getStateChange() == java.awt.event.ItemEvent.SELECTED);
                }
            }
        );
        cw.setAutoEnable( true);
        // The wrapper becomes the group's panel, so getComponent returns the checkbox together
        // with its nested content.
        panel = cw;
        com.zalbenix.ui.BorderPanel borderPanel = new com.zalbenix.ui.BorderPanel();
        cw.setContent(borderPanel);
        cw.getContentPanel().setLayout(new java.awt.BorderLayout());
        cw.getContentPanel().add(borderPanel, "Center");
        // itemPanel must be set before getPanel() is used just below, because getPanel returns it.
        itemPanel = borderPanel;
        layout = new java.awt.GridBagLayout();
        getPanel().setLayout(layout);
        constraints = new java.awt.GridBagConstraints();
        // The same as ItemGroup.buildUi.
        constraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraints.insets = new java.awt.Insets(5, 5, 5, 5);
        itemCount = 0;
        initComponent(panel);
    }

    javax.swing.JPanel getPanel() {
        return itemPanel;
    }

}
