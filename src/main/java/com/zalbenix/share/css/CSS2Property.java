package com.zalbenix.share.css;

import java.util.Hashtable;

/**
 * A CSS2 property: its name, its number, the kinds of rules it applies in, its initial value and
 * its keyword values. There is one instance per property (see CSS2Properties), so properties are
 * compared with ==.
 */
public class CSS2Property {

    private String name;
    private int id;
    private int kind;
    private Value defaultValue;

    /**
     * The keyword values, by keyword in lower case.
     */
    private Hashtable values = new Hashtable();

    /**
     * @param name the property name, e.g. "font-size"
     * @param id the number of the property in the CSS2 property index, counted from 1
     * @param kind the rule kinds it applies in (see getKind)
     * @param defaultValue the initial value, null for a shorthand
     */
    public CSS2Property(String name, int id, int kind, Value defaultValue) {
        this.name = name;
        this.id = id;
        this.kind = kind;
        this.defaultValue = defaultValue;
    }

    /**
     * Returns the property name, e.g. "font-size".
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the number of the property: its place in the alphabetical CSS2 property index,
     * counted from 1 (azimuth is 1, z-index 122).
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the rule kinds the property applies in, as the bits of a style rule's pseudo type:
     * 1 element, 2 :before, 4 :after, 8 :first-line, 16 :first-letter, 32 other pseudo-classes.
     * A rule whose kind shares no bit with the property does not set it.
     */
    public int getKind() {
        return kind;
    }

    /**
     * Returns the initial value, or null for a shorthand property.
     */
    public Value getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns the value the keyword stands for with this property (the shared instance of
     * CSS2Properties, so it can be compared with ==), or null when the keyword is none of them.
     * "inherit" gives CSS2Properties.Inherit for every property. Case does not matter.
     */
    public Value lookupValue(String keyword) {
        String key = keyword.toLowerCase();
        if (key.equals("inherit")) {
            return CSS2Properties.Inherit;
        }
        return (Value) values.get(key);
    }

    /**
     * Adds a keyword value of the property.
     */
    void addValue(String keyword, Value value) {
        values.put(keyword, value);
    }

    public String toString() {
        return name;
    }
}
