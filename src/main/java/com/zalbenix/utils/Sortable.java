package com.zalbenix.utils;

/**
 * An item HeapSort can sort.
 */
public interface Sortable {

    /**
     * Returns a negative number, zero or a positive number as this item is smaller than, equal to
     * or greater than other.
     */
    int compareTo(Sortable other);
}
