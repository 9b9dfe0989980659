package com.zalbenix.utils;

import java.util.BitSet;

/**
 * A set of numbered flags, all clear at first, that can be set and counted.
 */
public class BitMask {
    private BitSet bits;

    /**
     * Creates a mask sized for the flags 0 to size - 1.
     */
    public BitMask(int size) {
        bits = new BitSet(size);
    }

    /**
     * Sets the flag at index.
     */
    public void set(int index) {
        bits.set(index);
    }

    /**
     * Tells whether the flag at index is set.
     */
    public boolean isSet(int index) {
        return bits.get(index);
    }

    /**
     * Returns the number of flags set; setting a flag twice counts once.
     */
    public int count() {
        return bits.cardinality();
    }
}
