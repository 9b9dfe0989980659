/*
 * Wraps another comparator and swaps the case of every character in both strings before
 * delegating, so the wrapped comparator sees upper case where there was lower case, and the
 * reverse.
 */
package com.lorribex.xsl.util;

class SwapCaseComparator implements Comparator {
  private Comparator cmp;

  SwapCaseComparator(Comparator cmp) { this.cmp = cmp; }

  private String swapCase(String str) {
    char[] carray = new char[str.length()];
    str.getChars(0, carray.length, carray, 0);
    for (int i = 0; i < carray.length; i++)
      carray[i] = swapCase(carray[i]);
    return new String(carray);
  }

  /**
   * A character that toUpperCase changes is lower case and is returned upper-cased; upper-case and
   * caseless characters go through toLowerCase, which leaves caseless ones as they are.
   */
  char swapCase(char ch) {
    char upperCh = Character.toUpperCase(ch);
    if (ch != upperCh)
      return upperCh;
    else
      return Character.toLowerCase(ch);
  }


  public int compare(Object obj1, Object obj2) {
    return cmp.compare(swapCase((String)obj1),
		       swapCase((String)obj2));
  }
}
