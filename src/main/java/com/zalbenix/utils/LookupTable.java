package com.zalbenix.utils;

import java.util.Hashtable;

/**
 * A two-way table: put(key, value) stores the pair in both directions, so a key can be found
 * from its value as well (e.g. a document path from its tab number and back). Each pair thus
 * counts twice in size(); remove takes out one direction only.
 */
public class LookupTable extends Hashtable {

    /**
     * Stores key under value and value under key; returns the value key had before.
     */
    public synchronized Object put(Object key, Object value) {
        Object old = super.put(key, value);
        super.put(value, key);
        return old;
    }
}
