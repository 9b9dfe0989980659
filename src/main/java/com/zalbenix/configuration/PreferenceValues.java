/*
 * Gives read-only access to two tables looked up by key: one of default values and one of current
 * values.
 */
package com.zalbenix.configuration;

public class PreferenceValues
{

    java.util.Hashtable defaultTable;
    java.util.Hashtable valueTable;

    public PreferenceValues(java.util.Hashtable defaultTable, java.util.Hashtable valueTable) {
        this.defaultTable = defaultTable;
        this.valueTable = valueTable;
    }

    /**
     * Hashtable.get returns null for an absent key and throws NullPointerException for a null key.
     */
    public java.lang.Object getDefault(java.lang.Object key) {
        return defaultTable.get(key);
    }

    public java.lang.Object getValue(java.lang.Object key) {
        return valueTable.get(key);
    }

}
