package com.zalbenix.utils.debug;

/**
 * a tag with a priority.
 *
 * With the priority set it can be decided whether or not the tag is
 * relevant to show or not.
 *
 */

public class DebugEntry {
    public String tag;
    public int level;

    /**
     * Package-private, so entries are made only through DebugLog.addEntry.
     */
    DebugEntry(String tag, int level) {
        this.tag = tag;
        this.level = level;
    }

}
