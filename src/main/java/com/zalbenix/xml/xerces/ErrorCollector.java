package com.zalbenix.xml.xerces;

import com.zalbenix.xml.ParserOptions;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/** ErrorCollector implements a simple error handler that collects
  * the messages and counts of errors, fatal errors and warnings.
  */
public class ErrorCollector implements ErrorHandler, ParserOptions {
  static final boolean DEBUG = false;

  StringBuffer errorText = new StringBuffer();
  StringBuffer fatalErrorText = new StringBuffer();
  StringBuffer warningText = new StringBuffer();
  /**
   * Only fatalErrorCount has an explicit initializer; the other two counters rely on the int
   * default of 0.
   */
  int errorCount, warningCount, fatalErrorCount = 0;



  /**
   * Errors are only recorded here and never thrown, so parsing goes on after each one.
   */
  public void error(SAXParseException exception) throws SAXException {
    errorCount++;
    errorText.append("Error at file " + exception.getSystemId() +
                     "[line " + exception.getLineNumber() +
                     ",column " + exception.getColumnNumber() + "]: " +
                     exception.getMessage() + "\n");
  }

  public void fatalError(SAXParseException exception) throws SAXException {
    fatalErrorCount++;
    fatalErrorText.append("FatalError at file " + exception.getSystemId() +
                          "[line " + exception.getLineNumber() +
                          ",column " + exception.getColumnNumber() + "]: " +
                          exception.getMessage() + "\n");
  }

    /** Returns the collected error messages. */
    public String getEncoding() {
        return errorText.toString();
    }

    /** Returns the collected fatal error messages. */
    public String getVersion() {
        return fatalErrorText.toString();
    }

    /** Returns the number of errors. */
    public int getIndentSize() {
        return errorCount;
    }

    /** Returns the number of fatal errors. */
    public int getWrapWidth() {
        return fatalErrorCount;
    }

    public int getMaxDepth() {
        return 0;
    }

    /** Returns the number of warnings. */
    public int getFlags() {
        return warningCount;
    }

    public String getStylesheet() {
        return "";
    }

    /** Returns the collected warning messages. */
    public String getBaseUri() {
        return warningText.toString();
    }

    public void warning(SAXParseException exception) throws SAXException {
    warningCount++;
    warningText.append("Warning at file " + exception.getSystemId() +
                     "[line " + exception.getLineNumber() +
                     ",column " + exception.getColumnNumber() + "]: " +
                     exception.getMessage() + "\n");
  }
}
