/*
 * An unchecked Error that carries a message and, optionally, a ParserOptions whose fields supply
 * the extra text returned by the accessors.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xml.ParserOptions;

public class ParseErrorException extends Error
{

    String message = null;
    ParserOptions errorInfo;

    public ParseErrorException() {
    }

    public ParseErrorException(String s) {
        super(s);
    }

    public ParseErrorException(String s, ParserOptions info) {
        super(s);
        errorInfo = info;
    }

    /**
     * All three accessors read errorInfo directly, so callers check hasErrorInfo first; this one
     * joins version and encoding with a blank line between them.
     */
    public String getFullMessage() {
        return errorInfo.getVersion() + "\n\n" + errorInfo.getEncoding();
    }

    public String getPrimaryInfo() {
        return errorInfo.getStylesheet();
    }

    public String getSecondaryInfo() {
        return errorInfo.getBaseUri();
    }

    public boolean hasErrorInfo() {
        return (errorInfo != null);
    }

}
