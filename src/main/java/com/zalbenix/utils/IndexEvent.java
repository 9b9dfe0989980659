/*
 * Carries an integer index alongside the event source; NONE holds the value 0.
 */
package com.zalbenix.utils;

import java.util.EventObject;

public class IndexEvent extends EventObject {

    static public final int NONE = 0;

    private int index;

    public IndexEvent(Object source, int index) {
        super(source);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
