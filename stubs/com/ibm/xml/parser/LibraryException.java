/*
 * Stand-in for com.ibm.xml.parser.LibraryException of IBM's XML4J 2 parser (not served by any
 * registry).
 */
package com.ibm.xml.parser;

/**
 * Thrown when the library is used in a way it does not support.
 */
public class LibraryException extends RuntimeException {

    public LibraryException(String message) {
        super(message);
    }
}
