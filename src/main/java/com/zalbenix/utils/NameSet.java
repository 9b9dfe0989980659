package com.zalbenix.utils;

import java.util.Vector;

/**
 * Names in the order they were first added, each kept once.
 */
public class NameSet extends Vector {

    /**
     * Adds name unless it is already in the set; returns whether it was added.
     */
    public synchronized boolean add(Object name) {
        if (contains(name)) {
            return false;
        }
        return super.add(name);
    }
}
