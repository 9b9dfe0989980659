package com.zalbenix.text.dialogs.filter;

import java.awt.Color;

/**
 * What a filter made of one entry: left out, shown in a color, or shown as it
 * is.
 */
public class FilterResult
{
  /** The result for an entry no rule applies to. */
  public static final FilterResult UNCHANGED = new FilterResult(false, null);
  /** The result for an entry that is left out. */
  public static final FilterResult EXCLUDED = new FilterResult(true, null);

  protected boolean excluded;
  protected Color color;

  /**
   * @param excluded whether the entry is left out
   * @param color the color to show the entry in, or null for the usual one
   */
  public FilterResult(boolean excluded, Color color)
  {
    this.excluded = excluded;
    this.color = color;
  }

  public boolean isExcluded()
  {
    return excluded;
  }

  /** An entry that is shown is highlighted when it has a color. */
  public boolean isHighlighted()
  {
    return !excluded && color != null;
  }

  public Color getColor()
  {
    return color;
  }
}
