package com.zalbenix.text;

/**
 * Base of the searches in the model: the search directions.
 */
public class SearchBase
{
  /** Search towards the end of the document. */
  public static final int FORWARD = 1;

  /** Search towards the start of the document. */
  public static final int BACKWARD = 0;

  protected SearchBase()
  {
  }
}
