package com.zalbenix.text.dialogs.filter;

import com.zalbenix.text.InsertInfo;

/**
 * Applies the filter of a context to the entries of an insert list.
 */
public class FilterFactory
{
  private FilterFactory()
  {
  }

  /**
   * Never returns null: without a filter, or when no rule of the filter
   * applies, the entry stays as it is.
   *
   * @param info the entry to be offered
   * @param context the list it is offered in
   */
  public static FilterResult evaluate(InsertInfo info, FilterContext context)
  {
    ElementFilter filter = context.getFilter();
    if (filter == null || info == null)
      return FilterResult.UNCHANGED;
    return filter.evaluate(info.getName(), context.getPosition());
  }
}
