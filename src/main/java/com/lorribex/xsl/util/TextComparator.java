/*
 * Builds string comparators from a Collator for the given locale, or the default locale when none
 * is given. Tertiary strength makes case differences count in the comparison. With UPPER_FIRST
 * set, create wraps the comparator in a case-swapping one, using a Turkish variant when the
 * language is tr.
 */
package com.lorribex.xsl.util;

import java.text.Collator;
import java.util.Locale;

public class TextComparator implements Comparator {
  private Collator collator;

  public static final int UPPER_FIRST = 1;
  public static final int LOWER_FIRST = 2;

  public static Comparator create(Locale locale, int options) {
    Comparator cmp = new TextComparator(locale);
    if ((options & UPPER_FIRST) != 0) {
      if (locale == null)
	locale = Locale.getDefault();
      // The language check uses the default locale when none was passed, matching the collator
      // that the constructor chooses.
      if (locale.getLanguage().equals("tr"))
	cmp = new TurkishSwapCaseComparator(cmp);
      else
	cmp = new SwapCaseComparator(cmp);
    }
    return cmp;
  }

  private TextComparator(Locale locale) {
    if (locale == null)
      collator = Collator.getInstance();
    else
      collator = Collator.getInstance(locale);
    collator.setStrength(Collator.TERTIARY);
  }

  public int compare(Object obj1, Object obj2) {
    return collator.compare((String)obj1, (String)obj2);
  }
}
