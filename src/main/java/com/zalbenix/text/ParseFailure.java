package com.zalbenix.text;

import com.zalbenix.xml.ErrorReport;

/**
 * A document could not be parsed into the model. When the parser gave the
 * reason, its messages come with the failure.
 */
public class ParseFailure extends DocumentLoadException
{
  /** The parser's messages, or null. */
  protected ParseMessages errors;

  /**
   * A failure the parser reported.
   *
   * @param message the first fatal message
   * @param errors all messages of the parse
   */
  public ParseFailure(String message, ErrorReport errors)
  {
    super(message);
    if (errors instanceof ParseMessages)
      this.errors = (ParseMessages)errors;
    else if (errors != null)
      this.errors = new ParseMessages(errors, true);
  }

  /**
   * A failure that did not come from the parser (for example the source
   * could not be read).
   */
  public ParseFailure(String message)
  {
    this(message, null);
  }

  /**
   * @return the parser's messages (with the options of the parse), or null
   */
  public ParseMessages getErrors()
  {
    return errors;
  }

  /**
   * @return true when the failure comes with the parser's messages
   */
  public boolean isParserMessage()
  {
    return errors != null;
  }
}
