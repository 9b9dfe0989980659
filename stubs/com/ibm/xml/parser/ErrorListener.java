/*
 * Stand-in for com.ibm.xml.parser.ErrorListener of IBM's XML4J 2 parser (not served by any
 * registry): the interface through which the parser reports errors.
 */
package com.ibm.xml.parser;

/**
 * Receives the parser's errors and warnings.
 */
public interface ErrorListener {

    /**
     * @param fileName what is being read
     * @param lineNo line of the error
     * @param charOffset column of the error
     * @param key the kind of message: a String starting with "E" for an error, "V" for a validity
     *            error, "W" for a warning; or the Exception that caused it
     * @param msg the message
     * @return the number of errors this report counts for (0 lets the parse go on even when it
     *         ends by the first error; what a warning returns is not counted)
     */
    int error(String fileName, int lineNo, int charOffset, Object key, String msg);
}
