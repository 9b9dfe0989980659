package com.zalbenix.text;

import com.zalbenix.xml.ErrorCollector;

/**
 * A grammar could not be loaded. When the parser reported errors, the
 * collector that gathered them comes with the exception.
 */
public class LoadException extends DocumentLoadException
{
  /** The errors the parser reported, or null. */
  protected ErrorCollector errors;

  public LoadException(String message)
  {
    this(message, null);
  }

  public LoadException(String message, ErrorCollector errors)
  {
    super(message);
    this.errors = errors;
  }

  /**
   * @return the errors the parser reported, or null
   */
  public ErrorCollector getErrors()
  {
    return errors;
  }
}
