/*
 * Stand-in for com.ibm.xml.parser.ReferenceHandler of IBM's XML4J 2 parser (not served by any
 * registry).
 */
package com.ibm.xml.parser;

/**
 * Called by the parser at the start and the end of each general entity reference in content.
 */
public interface ReferenceHandler {

    void startReference(String name);

    void endReference(String name);
}
