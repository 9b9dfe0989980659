package com.zalbenix.utils;

/**
 * This is a very simple replacement for java.util.SortedMap, that
 * implements only Integers as keys and values.
 */
public class SortedIntMap {
    /**
     * The Integer values stored.
     */
    private int[] values;

    /**
     * The keys for the values stored.
     */
    private int[] keys;

    /**
     * The number of entries in the map.
     */
    private int size;

    /**
     * Creates an empty dual column map.
     */
    public SortedIntMap() {
        keys = new int[4];
        values = new int[4];
        size = 0;
    }

    /**
     * Creates an empty dual column map with the given initial capacity.
     *
     * @param initialCapacity the size to use as the initial array size.
     */
    public SortedIntMap(int initialCapacity) {
        // initialCapacity must be at least 1. grow doubles the length, so a zero-length array
        // stays empty and the first insert fails on the store.
        keys = new int[initialCapacity];
        values = new int[initialCapacity];
        size = 0;
    }

    /**
     * Insert a new Integer value into the map.
     *
     * @param key   the mapping row.
     * @param value the new Integer value to be inserted.
     * @return the index at which the entry was inserted.
     */
    public int insert(int key, int value) {
        // The slot is found before growing, against the current size. Equal keys go after existing
        // ones because the search moves right on key >= middle. For keys [2,5,5,9], inserting 5
        // gives index 3. Duplicates are kept.
        int index = findInsertIndex(key, 0, size);

        // guard for size
        keys = grow(keys);
        values = grow(values);

        // Shifts the tail right by one to open the slot. Appending at index == size needs no
        // shift.
        if (index < size) {
            System.arraycopy(keys, index, keys, index + 1, size - index);
            System.arraycopy(values, index, values, index + 1, size - index);
        }

        keys[index] = key;
        values[index] = value;
        size++;

        return index;
    }

    /**
     * Return the index for a given key.
     *
     * @param key the map key to find.
     * @return -1 if no index has the given key; otherwise the index of the
     *         map key.
     */
    public int indexOfKey(int key) {
        // an index equal to size counts as not found
        int index = binarySearchKey(key);
        // With duplicate keys, any matching index may be returned, not necessarily the first.
        return (index == size) ? -1 : index;
    }

    /**
     * Return the Integer value at the given map index, that has previously
     * been inserted into the sorted map.
     *
     * @param index the index of the requested Integer value.
     * @return the Integer value at the given index, or -1 if the index is out of range.
     */
    public int valueAt(int index) {
        // A stored value of -1 cannot be told apart from an out-of-range index.
        if ((index < 0) || (index >= size)) {
            return (-1);
        } else {
            return (values[index]);
        }
    }

    /**
     * Increase the length of the given array.
     *
     * @param array the array to increase.
     * @return the input array, or a new array with larger size.
     */
    protected int[] grow(int[] array) {
        if (size < array.length) {
            return (array);
        }

        // Doubles the capacity, 4 -> 8 -> 16, and copies every old slot.
        int[] newArray = new int[2 * array.length];
        System.arraycopy(array, 0, newArray, 0, array.length);
        return (newArray);
    }

    /**
     * Return the index, where a map entry with the given key shoul be inserted
     * into the sorted map.
     *
     * @param key   the key of a map entry to be inserted.
     * @param left  the left search index of subarray search interval.
     * @param right the right search index of subarray search interval.
     * @return the index, where the entry should be inserted.
     */
    protected int findInsertIndex(int key, int left, int right) {
        // On an empty map left is 0 == size, so the first key lands at index 0. When called with
        // right == size, right equals size here.
        if (left == size) {
            return (right);
        }

        if (left < right) {
            // This midpoint form cannot overflow even for large bounds.
            int middle = left + (right - left) / 2;

            if (key >= keys[middle]) {
                left = middle + 1;
            } else {
                right = middle;
            }
            return (findInsertIndex(key, left, right));
        }

        return (left);
    }

    /**
     * Search the map index for the given map key.
     *
     * @param key the key to find.
     * @return the index of the key, or -1 if the key was not found.
     */
    protected int binarySearchKey(int key) {
        int low = 0;
        int high = size - 1;

        while (low <= high) {
            int mid = (low + high) / 2;
            int midVal = keys[mid];

            if (key > midVal) {
                low = mid + 1; // Search at the upper sublist
            } else if (key < midVal) {
                high = mid - 1; // Search at the lower sublist
            } else {
                return (mid); // key found
            }
        }

        return (-1);
    }
}
