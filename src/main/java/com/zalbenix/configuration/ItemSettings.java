package com.zalbenix.configuration;

/**
 * The store the items of configuration pages read and write. Values are read from a settings
 * object; what the items change is held here until commit writes it into the settings, and
 * reset drops it. A value changed back to the stored one is no change.
 */
public class ItemSettings
{

    com.zalbenix.share.utils.PropertiesSource properties;
    /**
     * Changed values by key, not yet in the settings.
     */
    java.util.Hashtable changes;

    /**
     * @param properties the settings the values are read from and committed to
     */
    public ItemSettings(com.zalbenix.share.utils.PropertiesSource properties) {
        this.properties = properties;
        changes = new java.util.Hashtable();
    }

    /**
     * The changed value of the key, or else the one in the settings; null when there is none.
     */
    public java.lang.Object getValue(java.lang.Object key) {
        java.lang.Object value = changes.get(key);
        if (value == null)
            value = properties.getPropertyAsString(key.toString());
        return value;
    }

    public void setValue(java.lang.String key, java.lang.String value) {
        java.lang.String stored = properties.getPropertyAsString(key);
        if (value == null ? stored == null : value.equals(stored))
            changes.remove(key);
        else
            changes.put(key, value == null ? "" : value);
    }

    /**
     * True while there are changes not yet committed.
     */
    public boolean isDirty() {
        return !changes.isEmpty();
    }

    /**
     * Writes the changes into the settings.
     */
    public void commit() {
        java.util.Enumeration keys = changes.keys();
        while (keys.hasMoreElements()) {
            java.lang.String key = (java.lang.String) keys.nextElement();
            properties.setProperty(key, (java.lang.String) changes.get(key));
        }
        changes.clear();
    }

    /**
     * Drops the changes, so the values of the settings show again.
     */
    public void reset() {
        changes.clear();
    }

}
