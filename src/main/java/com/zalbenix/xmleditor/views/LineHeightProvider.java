package com.zalbenix.xmleditor.views;

/**
 * Provides the line height of a view.
 */
public interface LineHeightProvider
{

  /**
   * Retrieves the lineheight for this view
   * @return the lineheight.
   */
  float getLineHeight();
}
