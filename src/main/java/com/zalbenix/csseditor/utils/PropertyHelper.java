/*
 * Builds, once, a lookup from property name to a row of the PROPERTIES table, and answers from it
 * which keyword values and which units a property panel offers in an editor mode. getInstance
 * creates the single helper lazily under a lock, and the constructor indexes the rows by their
 * first cell. isSupported reads the row's fourth cell to decide whether a mode knows the property.
 * getValues and getUnits both ask it first, so an unknown property, or one that CSS 1 lacks, gives
 * empty arrays. In CSS 1 mode getValues may use the keyword list after the "|" in that cell
 * instead, and it leaves out "inherit".
 */
package com.zalbenix.csseditor.utils;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Tells the property panels of the CSS editor, for each property, the keyword values and the
 * units a value may have in a mode of the editor (the mode numbers of CSSEditor.setMode: 1 CSS 2,
 * 128 CSS 1, 256 Morphon, 2..64 and 1024..16384 the browsers). CSS 1 knows only the properties
 * and keywords of CSS 1 and no "inherit"; every other mode knows those of CSS 2.
 */
public class PropertyHelper
{
  /** the CSS 1 mode */
  private static final int CSS1 = 128;

  /**
   * The unit arrays are shared by every row that names them, and getUnits returns them by
   * reference, so a caller that changes one changes it for every property using it.
   */
  private static final String[] LENGTHS = { "px", "em", "ex", "pt", "pc", "cm", "mm", "in" };
  private static final String[] LENGTHS_PERCENT = { "px", "em", "ex", "pt", "pc", "cm", "mm", "in", "%" };
  private static final String[] PERCENT = { "%" };
  /**
   * A single empty unit still makes PropertySimplePanel show the number field and unit box, and
   * writeNumber appends nothing, so "2" is written as "2".
   */
  private static final String[] NUMBER = { "" };
  private static final String[] ANGLES = { "deg", "grad", "rad" };
  private static final String[] TIMES = { "s", "ms" };
  private static final String[] FREQUENCIES = { "Hz", "kHz" };
  /**
   * PropertySimplePanel adds the number field and unit box only when the units array has at least
   * one entry, so rows with NONE get the keyword box alone.
   */
  private static final String[] NONE = {};

  /**
   * Keyword lists are space-separated strings that getValues splits with StringTokenizer. Rows
   * prepend extra keywords by concatenation, as in "transparent " + COLORS, so the prepended word
   * needs its trailing space or it would merge with "aqua".
   */
  private static final String COLORS = "aqua black blue fuchsia gray green lime maroon navy olive purple red silver teal white yellow";
  private static final String BORDER_STYLES = "none hidden dotted dashed solid double groove ridge inset outset";
  /**
   * Omits "hidden", which the CSS 2 list has. The border style rows use it after the "|" in their
   * fourth cell, so CSS 1 mode offers only these.
   */
  private static final String CSS1_BORDER_STYLES = "none dotted dashed solid double groove ridge inset outset";
  private static final String BORDER_WIDTHS = "thin medium thick";
  private static final String LIST_TYPES = "disc circle square decimal decimal-leading-zero lower-roman upper-roman lower-greek lower-alpha lower-latin upper-alpha upper-latin hebrew armenian georgian cjk-ideographic hiragana katakana hiragana-iroha katakana-iroha none";
  /**
   * The CSS 1 list style types, which the "list-style-type" row places after "|" so that getValues
   * offers them in CSS 1 mode.
   */
  private static final String CSS1_LIST_TYPES = "disc circle square decimal lower-roman upper-roman lower-alpha upper-alpha none";

  /**
   * The properties: name, CSS 2 keywords, units, and whether CSS 1 has it (with its CSS 1
   * keywords when they differ, after a "|").
   */
  private static final Object[][] PROPERTIES = {
    { "font-family", "serif sans-serif cursive fantasy monospace", NONE, "1" },
    { "font-size", "xx-small x-small small medium large x-large xx-large larger smaller", LENGTHS_PERCENT, "1" },
    { "font-style", "normal italic oblique", NONE, "1" },
    { "font-variant", "normal small-caps", NONE, "1" },
    { "font-weight", "normal bold bolder lighter 100 200 300 400 500 600 700 800 900", NONE, "1" },
    { "font-stretch", "normal wider narrower ultra-condensed extra-condensed condensed semi-condensed semi-expanded expanded extra-expanded ultra-expanded", NONE, null },
    { "font-size-adjust", "none", NUMBER, null },
    { "color", COLORS, NONE, "1" },
    { "background-color", "transparent " + COLORS, NONE, "1" },
    { "background-image", "none", NONE, "1" },
    { "background-repeat", "repeat repeat-x repeat-y no-repeat", NONE, "1" },
    { "background-attachment", "scroll fixed", NONE, "1" },
    { "background-position", "top center bottom left right", LENGTHS_PERCENT, "1" },
    { "text-align", "left right center justify", NONE, "1" },
    { "text-decoration", "none underline overline line-through blink", NONE, "1" },
    { "text-indent", "", LENGTHS_PERCENT, "1" },
    { "text-transform", "capitalize uppercase lowercase none", NONE, "1" },
    { "letter-spacing", "normal", LENGTHS, "1" },
    { "word-spacing", "normal", LENGTHS, "1" },
    { "line-height", "normal", LENGTHS_PERCENT, "1" },
    { "vertical-align", "baseline sub super top text-top middle bottom text-bottom", LENGTHS_PERCENT, "1" },
    { "white-space", "normal pre nowrap", NONE, "1" },
    { "direction", "ltr rtl", NONE, null },
    { "unicode-bidi", "normal embed bidi-override", NONE, null },
    { "margin-top", "auto", LENGTHS_PERCENT, "1" },
    { "margin-right", "auto", LENGTHS_PERCENT, "1" },
    { "margin-bottom", "auto", LENGTHS_PERCENT, "1" },
    { "margin-left", "auto", LENGTHS_PERCENT, "1" },
    { "padding-top", "", LENGTHS_PERCENT, "1" },
    { "padding-right", "", LENGTHS_PERCENT, "1" },
    { "padding-bottom", "", LENGTHS_PERCENT, "1" },
    { "padding-left", "", LENGTHS_PERCENT, "1" },
    { "border-top-width", BORDER_WIDTHS, LENGTHS, "1" },
    { "border-right-width", BORDER_WIDTHS, LENGTHS, "1" },
    { "border-bottom-width", BORDER_WIDTHS, LENGTHS, "1" },
    { "border-left-width", BORDER_WIDTHS, LENGTHS, "1" },
    { "border-top-style", BORDER_STYLES, NONE, "1|" + CSS1_BORDER_STYLES },
    { "border-right-style", BORDER_STYLES, NONE, "1|" + CSS1_BORDER_STYLES },
    { "border-bottom-style", BORDER_STYLES, NONE, "1|" + CSS1_BORDER_STYLES },
    { "border-left-style", BORDER_STYLES, NONE, "1|" + CSS1_BORDER_STYLES },
    { "border-top-color", "transparent " + COLORS, NONE, "1" },
    { "border-right-color", "transparent " + COLORS, NONE, "1" },
    { "border-bottom-color", "transparent " + COLORS, NONE, "1" },
    { "border-left-color", "transparent " + COLORS, NONE, "1" },
    { "width", "auto", LENGTHS_PERCENT, "1" },
    { "height", "auto", LENGTHS_PERCENT, "1" },
    { "min-width", "", LENGTHS_PERCENT, null },
    { "max-width", "none", LENGTHS_PERCENT, null },
    { "min-height", "", LENGTHS_PERCENT, null },
    { "max-height", "none", LENGTHS_PERCENT, null },
    { "float", "left right none", NONE, "1" },
    { "clear", "none left right both", NONE, "1" },
    { "display", "inline block list-item run-in compact marker table inline-table table-row-group table-header-group table-footer-group table-row table-column-group table-column table-cell table-caption none", NONE, "1|block inline list-item none" },
    { "position", "static relative absolute fixed", NONE, null },
    { "top", "auto", LENGTHS_PERCENT, null },
    { "right", "auto", LENGTHS_PERCENT, null },
    { "bottom", "auto", LENGTHS_PERCENT, null },
    { "left", "auto", LENGTHS_PERCENT, null },
    { "z-index", "auto", NUMBER, null },
    { "visibility", "visible hidden collapse", NONE, null },
    { "overflow", "visible hidden scroll auto", NONE, null },
    { "clip", "auto", LENGTHS, null },
    { "list-style-type", LIST_TYPES, NONE, "1|" + CSS1_LIST_TYPES },
    { "list-style-image", "none", NONE, "1" },
    { "list-style-position", "inside outside", NONE, "1" },
    { "content", "open-quote close-quote no-open-quote no-close-quote", NONE, null },
    { "quotes", "none", NONE, null },
    { "counter-reset", "none", NONE, null },
    { "counter-increment", "none", NONE, null },
    { "marker-offset", "auto", LENGTHS, null },
    { "table-layout", "auto fixed", NONE, null },
    { "border-collapse", "collapse separate", NONE, null },
    { "border-spacing", "", LENGTHS, null },
    { "empty-cells", "show hide", NONE, null },
    { "caption-side", "top bottom left right", NONE, null },
    { "cursor", "auto crosshair default pointer move e-resize ne-resize nw-resize n-resize se-resize sw-resize s-resize w-resize text wait help", NONE, null },
    { "outline-color", "invert " + COLORS, NONE, null },
    { "outline-style", BORDER_STYLES, NONE, null },
    { "outline-width", BORDER_WIDTHS, LENGTHS, null },
    { "page-break-before", "auto always avoid left right", NONE, null },
    { "page-break-after", "auto always avoid left right", NONE, null },
    { "page-break-inside", "auto avoid", NONE, null },
    { "orphans", "", NUMBER, null },
    { "widows", "", NUMBER, null },
    { "size", "auto portrait landscape", LENGTHS, null },
    { "marks", "none crop cross", NONE, null },
    { "page", "auto", NONE, null },
    { "volume", "silent x-soft soft medium loud x-loud", PERCENT, null },
    { "speak", "normal none spell-out", NONE, null },
    { "pause-before", "", TIMES, null },
    { "pause-after", "", TIMES, null },
    { "azimuth", "left-side far-left left center-left center center-right right far-right right-side behind leftwards rightwards", ANGLES, null },
    { "elevation", "below level above higher lower", ANGLES, null },
    { "pitch", "x-low low medium high x-high", FREQUENCIES, null },
    { "speech-rate", "x-slow slow medium fast x-fast faster slower", NUMBER, null }
  };

  /**
   * Set by the first call to getInstance and never replaced afterwards.
   */
  private static PropertyHelper instance = null;

  /** the rows of PROPERTIES by name */
  private Hashtable properties = new Hashtable();

  /**
   * Hashtable.put keeps only the last row for a name, so a repeated name in PROPERTIES would hide
   * the earlier row.
   */
  private PropertyHelper()
  {
    for (int i = 0; i < PROPERTIES.length; i++)
    {
      properties.put(PROPERTIES[i][0], PROPERTIES[i]);
    }
  }

  /**
   * The lock keeps two first calls from building two helpers at the same time.
   */
  public static synchronized PropertyHelper getInstance()
  {
    if (instance == null)
    {
      instance = new PropertyHelper();
    }
    return instance;
  }

  /**
   * Whether the mode knows the property.
   */
  public boolean isSupported(String property, int mode)
  {
    Object[] row = (Object[])properties.get(property);

    if (row == null)
    {
      return false;
    }
    // Every mode but 128 knows each listed property. CSS 1 knows a row only if its fourth cell is
    // non-null: "position" has null, so mode 128 gives false and mode 1 gives true.
    return (mode != CSS1) || (row[3] != null);
  }

  /**
   * The keyword values of the property in the mode, "inherit" last (but not in CSS 1); an
   * empty array for a property the mode does not know.
   */
  public String[] getValues(String property, int mode)
  {
    Vector values = new Vector();

    if (isSupported(property, mode))
    {
      Object[] row = (Object[])properties.get(property);
      String keywords = (String)row[1];

      // A CSS 1 call only reaches this point for a row whose fourth cell is non-null, so the cast
      // and indexOf have a string to work on. For "display" in mode 128 the keywords become "block
      // inline list-item none". In mode 1 they stay the full CSS 2 list, with "inherit" added
      // below.
      if ((mode == CSS1) && (((String)row[3]).indexOf('|') != -1))
      {
        keywords = ((String)row[3]).substring(((String)row[3]).indexOf('|') + 1);
      }

      // An empty keyword string, as for "text-indent", yields no tokens. The result is then just
      // {"inherit"} in CSS 2 modes and an empty array in CSS 1.
      StringTokenizer tokens = new StringTokenizer(keywords);

      while (tokens.hasMoreTokens())
      {
        values.addElement(tokens.nextToken());
      }

      // "inherit" is appended after the row's keywords, so it is always the last choice in the
      // panel's value box, which puts an empty item before these values.
      if (mode != CSS1)
      {
        values.addElement("inherit");
      }
    }

    // A property the mode does not know leaves the Vector empty, giving an array of length zero
    // rather than null. The panel's arraycopy relies on this.
    String[] result = new String[values.size()];
    values.copyInto(result);
    return result;
  }

  /**
   * The units a number of the property may have in the mode ("" for a plain number); an empty
   * array when the property takes no number.
   */
  public String[] getUnits(String property, int mode)
  {
    if (!isSupported(property, mode))
    {
      // Returns the shared empty array, so the panel builds no number field for the property.
      return NONE;
    }
    // The third cell of the row, e.g. LENGTHS_PERCENT for "width", whose last unit is "%".
    return (String[])((Object[])properties.get(property))[2];
  }
}
