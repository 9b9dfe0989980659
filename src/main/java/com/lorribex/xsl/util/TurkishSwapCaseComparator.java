package com.lorribex.xsl.util;

/**
 * The case swap for Turkish, where the dotted i pairs with the dotted capital I (\u0130) and the
 * dotless i (\u0131) with the plain capital I.
 */
class TurkishSwapCaseComparator extends SwapCaseComparator {

  TurkishSwapCaseComparator(Comparator cmp) { super(cmp); }

  char swapCase(char ch) {
    switch (ch) {
    case 'i':
      return '\u0130';
    case '\u0130':
      return 'i';
    case '\u0131':
      return 'I';
    case 'I':
      return '\u0131';
    default:
      return super.swapCase(ch);
    }
  }
}
