package com.zalbenix.utils;

import java.util.Hashtable;

/**
* the <CODE>Transtable</CODE> class implements a hash table which maps keys to values (and vice versa) using
* two complementary Hashtables.
*/
public class Transtable extends Hashtable {

    /**
    * <CODE>put</CODE> associates the specified value with the specified key, but also
    * associates the specified key with the specified value.
    *
    * @param key the key.
    * @param value the value.
    * @return the object previously associated with the key.
    */
    public synchronized Object put(Object key, Object value) {
        // The reverse pair goes in first. Hashtable rejects null keys and values, so a null key or
        // value throws here before either entry is stored.
        super.put(value, key);
        return super.put(key, value);
    }

    /**
    * <CODE>remove</CODE> removes the (key, value) combination from the table.
    *
    * @param key the object to remove with an associated key or value from the table.
    * @return the object removed.
    */
    public synchronized Object remove(Object key) {
        // Each value is also stored as a key, so passing either side of a pair removes both of its
        // entries.
        Object value = super.remove(key);
        if (value != null) {
            super.remove(value);
        }
        return value;
    }

}
