package com.zalbenix.ui;

/**
 * A field for a whole number that is not negative, read and set as an int.
 */
public class WholeNumberField extends IntegerField {

    /**
     * @param value the number shown first
     * @param columns the width in columns
     */
    public WholeNumberField(int value, int columns) {
        super(value, columns);
    }

    /**
     * 0 for an empty field.
     */
    public int getValue() {
        return intValue();
    }

    public void setValue(int value) {
        setIntValue(value);
    }
}
