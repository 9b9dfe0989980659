package com.zalbenix.configuration;

/**
 * An item that shows its value as text in a text field. Subclasses build the field; every edit
 * is written to the store. When neither the store nor the defaults have a value the field is
 * empty.
 */
public abstract class ConfigurationField extends com.zalbenix.configuration.ConfigurationItem
{

    javax.swing.text.JTextComponent component;

    ConfigurationField(java.lang.String key, java.lang.String name, com.zalbenix.configuration.ItemSettings settings, com.zalbenix.configuration.PreferenceValues values) {
        super( name, key, settings, values);
    }

    /**
     * Sets component to the field of this item.
     */
    abstract void buildComponent();

    javax.swing.JComponent getComponent() {
        if (component == null) {
            buildComponent();
            component.getDocument().addDocumentListener(
                new javax.swing.event.DocumentListener() {
                    public void insertUpdate(javax.swing.event.DocumentEvent e) {
                        storeValue();
                    }
                    public void removeUpdate(javax.swing.event.DocumentEvent e) {
                        storeValue();
                    }
                    public void changedUpdate(javax.swing.event.DocumentEvent e) {
                    }
                }
            );
        }
        initComponent(component);
        return component;
    }

    void storeValue() {
        if (isListening() && getKey() != null)
            getStore().setValue(getKey(), component.getText());
    }

    void loadValue() {
        if (getKey() == null)
            return;
        java.lang.Object value = getStore().getValue(getKey());
        if (value == null && values != null)
            value = values.getDefault(getKey());
        setListening(false);
        component.setText(value == null ? "" : value.toString());
        setListening( true);
    }

}
