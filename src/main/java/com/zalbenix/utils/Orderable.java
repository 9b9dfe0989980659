package com.zalbenix.utils;

/**
 * An item that knows its place among items of its kind, e.g. in an EntityListModel.
 */
public interface Orderable {

    /**
     * Returns a negative number, zero or a positive number as this item comes before, at the
     * place of, or after other.
     */
    int compareTo(Orderable other);
}
