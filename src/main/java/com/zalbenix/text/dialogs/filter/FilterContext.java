package com.zalbenix.text.dialogs.filter;

/**
 * What a filter needs to know about the list being filled: the filter chosen
 * and the insertion place the list is for.
 */
public interface FilterContext
{
  /** The filter to apply, or null for none. */
  public ElementFilter getFilter();

  /** The insertion place the entries are offered for. */
  public InsertPositioning.Position getPosition();
}
