package com.lorribex.xsl.util;

/**
 * An order of objects, as MergeSort and the text comparators use it: compare answers a negative
 * number, zero or a positive number as obj1 comes before, with or after obj2.
 */
public interface Comparator {
  int compare(Object obj1, Object obj2);
}
