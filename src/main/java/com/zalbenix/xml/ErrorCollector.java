/*
 * Collects SAX parse problems instead of stopping on them. Each warning, error and fatal error
 * increments its own count and appends one formatted line to its own buffer, and the getters
 * return the counts and the text. No handler method throws, so the parser continues after warnings
 * and errors.
 */
package com.zalbenix.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ErrorCollector implements ErrorHandler, ErrorReport {
 StringBuffer errors      = new StringBuffer();
 StringBuffer fatalErrors = new StringBuffer();
 StringBuffer warnings    = new StringBuffer();
 int          errorCount, warningCount; 
 int          fatalErrorCount = 0;
 public int getErrorCount() {
  return errorCount;
 }
 public int getFatalErrorCount() {
  return fatalErrorCount;
 }
 public int getWarningCount() {
  return warningCount;
 }
 /**
  * Notices are never collected, so this count is always 0 and getInfo is always empty.
  */
 public int getNoticeCount() {
  return 0;
 }
 public String getErrors() {
  return errors.toString();
 }
 public String getWarnings() {
  return warnings.toString();
 }
 public String getFatalErrors() {
  return fatalErrors.toString();
 }
 public String getInfo() {
  return "";
 }
 public void warning(SAXParseException e) throws SAXException {
  ++warningCount;
  warnings.append("Warning at file ").append(e.getSystemId()).append("[line ").append(e.getLineNumber())
    .append(",column ").append(e.getColumnNumber()).append("]: ").append(e.getMessage()).append("\n");
 }
 public void error(SAXParseException e) throws SAXException {
  ++errorCount;
  errors.append("Error at file ").append(e.getSystemId()).append("[line ").append(e.getLineNumber()).append(
    ",column ").append(e.getColumnNumber()).append("]: ").append(e.getMessage()).append("\n");
 }
 public void fatalError(SAXParseException e) throws SAXException {
  ++fatalErrorCount;
  fatalErrors.append("FatalError at file ").append((e.getSystemId()==null)?" <Unknown> ":e.getSystemId()).append("[line ").append(
    e.getLineNumber()).append(",column ").append(e.getColumnNumber()).append("]: ").append(e.getMessage()).append(
      "\n");
 }
}
