package com.zalbenix.text;

import com.zalbenix.xml.ErrorReport;
import com.zalbenix.xml.ParseOptions;

/**
 * The options a document was parsed with, together with the messages
 * that parse gave: what a document and a parse failure hand on, so that
 * the loader can show the messages and open the source view with the same
 * options.
 */
public class ParseMessages extends ParseOptions implements ErrorReport
{
  /** The parser's messages. */
  protected ErrorReport report;

  /**
   * @param report the parser's messages
   * @param validating whether the parse validated against the grammar
   */
  public ParseMessages(ErrorReport report, boolean validating)
  {
    this.report = report;
    setValidating(validating);
  }

  public int getErrorCount()
  {
    return report.getErrorCount();
  }

  public int getFatalErrorCount()
  {
    return report.getFatalErrorCount();
  }

  public int getWarningCount()
  {
    return report.getWarningCount();
  }

  public int getNoticeCount()
  {
    return report.getNoticeCount();
  }

  public String getErrors()
  {
    return report.getErrors();
  }

  public String getWarnings()
  {
    return report.getWarnings();
  }

  public String getFatalErrors()
  {
    return report.getFatalErrors();
  }

  public String getInfo()
  {
    return report.getInfo();
  }
}
