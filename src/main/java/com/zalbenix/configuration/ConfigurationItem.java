package com.zalbenix.configuration;

/**
 * One setting on a configuration page: a component showing the value stored under a key, with
 * an optional label beside it. The item writes what the user changes into its store while it is
 * listening; it stops listening while it shows a loaded value, so loading changes nothing.
 * Items without a label span the whole width of their group; items without a key store nothing.
 */
public abstract class ConfigurationItem
{

    java.lang.String label;
    java.lang.String key;
    com.zalbenix.configuration.ItemSettings settings;
    com.zalbenix.configuration.PreferenceValues values;
    boolean listening;
    javax.swing.JLabel labelComponent;

    /**
     * @param label the text shown beside the component, or null for none
     * @param key the key the value is stored under, or null
     * @param settings the store of the page
     * @param values the default values, which a field shows when the store has no value
     */
    ConfigurationItem(java.lang.String label, java.lang.String key, com.zalbenix.configuration.ItemSettings settings, com.zalbenix.configuration.PreferenceValues values) {
        this.label = label;
        this.key = key;
        this.settings = settings;
        this.values = values;
        listening = true;
    }

    java.lang.String getKey() {
        return key;
    }

    com.zalbenix.configuration.ItemSettings getStore() {
        return settings;
    }

    void setListening(boolean listening) {
        this.listening = listening;
    }

    boolean isListening() {
        return listening;
    }

    /**
     * The label shown beside the component; null for items without a label.
     */
    javax.swing.JComponent getLabelComponent() {
        if (label == null)
            return null;
        if (labelComponent == null)
            labelComponent = new javax.swing.JLabel(label);
        return labelComponent;
    }

    /**
     * Ties the label to the component that shows the value, so the label names it for
     * accessibility and focus.
     */
    void initComponent(javax.swing.JComponent component) {
        if (getLabelComponent() != null)
            labelComponent.setLabelFor(component);
    }

    /**
     * The component showing the value, built on first use.
     */
    abstract javax.swing.JComponent getComponent();

    /**
     * Shows the value of the store in the component.
     */
    abstract void loadValue();

}
