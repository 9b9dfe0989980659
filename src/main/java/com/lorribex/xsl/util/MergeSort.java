/*
 * Stable merge sort of an Object array range under a Comparator, using a scratch array as long as
 * the range. sort and sortCopy call each other at alternating depths. sort leaves its range sorted
 * in place, while sortCopy leaves it sorted in the scratch array. Each level therefore merges from
 * one array straight into the other with no extra copy pass.
 */
package com.lorribex.xsl.util;

public class MergeSort {
  private static void merge(Comparator c,
			    Object[] src,
			    int pos1,
			    int len1,
			    int len2,
			    Object[] dst,
			    int dstPos) {
    int pos2 = pos1 + len1;
    if (len1 != 0 && len2 != 0) {
      for (;;) {
	// Taking from the first run on ties keeps equal elements in their original order, which makes
	// the sort stable.
	if (c.compare(src[pos1], src[pos2]) <= 0) {
	  dst[dstPos++] = src[pos1++];
	  if (--len1 == 0)
	    break;
	}
	else {
	  dst[dstPos++] = src[pos2++];
	  if (--len2 == 0)
	    break;
	}
      }
    }
    // After the loop above, at most one run still has elements, and its tail is copied over
    // unchanged.
    while (len1 > 0) {
      dst[dstPos++] = src[pos1++];
      --len1;
    }
    while (len2 > 0) {
      dst[dstPos++] = src[pos2++];
      --len2;
    }
  }

  private MergeSort() { }

  public static void sort(Comparator c,
			  Object[] array) {
    sort(c, array, 0, array.length);
  }

  public static void sort(Comparator c,
			  Object[] array,
			  int start,
			  int len) {
    // Allocates a scratch array of exactly len elements, indexed from zero.
    sort(c, array, start, len, new Object[len], 0);
  }

  public static void sort(Comparator c,
			  Object[] array,
			  int start,
			  int len,
			  Object[] temp,
			  int tempStart) {
    if (len <= 1)
      return;
    int firstHalfLen = len/2;
    sortCopy(c, array, start, firstHalfLen,
	     temp, tempStart);
    sortCopy(c, array, start + firstHalfLen, len - firstHalfLen,
	     temp, tempStart + firstHalfLen);
    // sortCopy has left both halves sorted in temp, so merging them writes the sorted range back
    // into array.
    merge(c, temp, tempStart, firstHalfLen, len - firstHalfLen,
	  array, start);
  }

  private static void sortCopy(Comparator c,
			       Object[] array,
			       int start,
			       int len,
			       Object[] temp,
			       int tempStart) {
    if (len <= 1) {
      // A single element is copied into temp unchanged; an empty range writes nothing.
      if (len != 0)
	temp[tempStart] = array[start];
      return;
    }
    int firstHalfLen = len/2;
    sort(c, array, start, firstHalfLen,
	 temp, tempStart);
    sort(c, array, start + firstHalfLen, len - firstHalfLen,
	 temp, tempStart + firstHalfLen);
    merge(c, array, start, firstHalfLen, len - firstHalfLen,
	  temp, tempStart);
  }
}
