/*
 * A configuration field whose input component is a NumberField, built from 0 and the column count
 * given to the constructor.
 */
package com.zalbenix.configuration;

public class NumberItem extends com.zalbenix.configuration.ConfigurationField
{

    int columns;

    NumberItem(java.lang.String key, java.lang.String name, int columns, com.zalbenix.configuration.ItemSettings settings, com.zalbenix.configuration.PreferenceValues values) {
        super( key, name, settings, values);
        this.columns = columns;
    }

    void buildComponent() {
        component = new com.zalbenix.ui.NumberField(0, columns);
    }

}
