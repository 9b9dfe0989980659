/*
 * Stand-in for com.ibm.xml.parser.PIHandler of IBM's XML4J 2 parser (not served by any registry).
 */
package com.ibm.xml.parser;

/**
 * Called by the parser for each processing instruction.
 */
public interface PIHandler {

    void handlePI(String target, String data);
}
