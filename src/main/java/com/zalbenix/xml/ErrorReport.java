package com.zalbenix.xml;

/**
 * The problems a parse reported, counted and collected as text by kind, for the editor's
 * message dialogs.
 */
public interface ErrorReport {
  public int getErrorCount();

  public int getFatalErrorCount();

  public int getWarningCount();

  public int getNoticeCount();

  public String getErrors();

  public String getWarnings();

  public String getFatalErrors();

  public String getInfo();
}
