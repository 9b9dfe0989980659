package com.zalbenix.utils;

import javax.swing.DefaultListModel;

/**
 * A list model that keeps its entries sorted: addElement puts each entry in its place by compare,
 * ascending unless setAscending(false) was called. Entries with equal keys keep the order they
 * were added in.
 */
public class EntityListModel extends DefaultListModel implements ObjectComparator {

    private boolean ascending = true;

    /**
     * Sets the sort direction for the entries added afterwards.
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * Inserts entry at its sorted place.
     */
    public void addElement(Object entry) {
        int low = 0;
        int high = size();
        // binary search for the first entry that entry must come before
        while (low < high) {
            int middle = (low + high) / 2;
            int result = compare(entry, elementAt(middle));
            if (!ascending) {
                result = -result;
            }
            if (result < 0) {
                high = middle;
            }
            else {
                low = middle + 1;
            }
        }
        insertElementAt(entry, low);
    }

    /**
     * Orders two entries: Orderable entries by their own order, others by their text, ignoring
     * case first and then by exact text.
     */
    public int compare(Object o1, Object o2) {
        if (o1 instanceof Orderable && o2 instanceof Orderable) {
            return ((Orderable) o1).compareTo((Orderable) o2);
        }
        String s1 = o1.toString();
        String s2 = o2.toString();
        int result = s1.compareToIgnoreCase(s2);
        return (result != 0) ? result : s1.compareTo(s2);
    }
}
