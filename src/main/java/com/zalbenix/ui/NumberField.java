package com.zalbenix.ui;

/**
 * A field for a whole number that is not negative, as the number items of the configuration
 * pages show it.
 */
public class NumberField extends IntegerField {

    /**
     * @param value the number shown first
     * @param columns the width in columns
     */
    public NumberField(int value, int columns) {
        super(value, columns);
    }
}
