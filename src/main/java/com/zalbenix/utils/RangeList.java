package com.zalbenix.utils;

import java.util.Vector;

/**
 * A list of document ranges, kept sorted by start offset, in which ranges that overlap or touch
 * are joined into one. Views add the ranges they find within a region (see
 * ViewLocator.getRangesWithin).
 */
public class RangeList {

    /**
     * Pairs {start, end} of int, sorted and disjoint.
     */
    private Vector ranges = new Vector();

    /**
     * Adds the range from start (inclusive) to end (exclusive). An empty or reversed range is
     * ignored.
     */
    public void add(int start, int end) {
        if (end <= start) {
            return;
        }
        int i = 0;
        // skip the ranges that end before the new one starts
        while (i < ranges.size() && ((int[]) ranges.elementAt(i))[1] < start) {
            i++;
        }
        // absorb every range that starts before the new one ends
        while (i < ranges.size() && ((int[]) ranges.elementAt(i))[0] <= end) {
            int[] range = (int[]) ranges.elementAt(i);
            start = Math.min(start, range[0]);
            end = Math.max(end, range[1]);
            ranges.removeElementAt(i);
        }
        ranges.insertElementAt(new int[] { start, end }, i);
    }

    /**
     * Returns the number of ranges.
     */
    public int size() {
        return ranges.size();
    }

    /**
     * Returns the start offset of range index.
     */
    public int getStart(int index) {
        return ((int[]) ranges.elementAt(index))[0];
    }

    /**
     * Returns the end offset (exclusive) of range index.
     */
    public int getEnd(int index) {
        return ((int[]) ranges.elementAt(index))[1];
    }
}
