/*
 * Stand-in for com.ibm.xml.parser.ElementHandler of IBM's XML4J 2 parser (not served by any
 * registry).
 */
package com.ibm.xml.parser;

/**
 * Called by the parser for each element once it is complete.
 */
public interface ElementHandler {

    /**
     * @return the element to keep in the tree (the same or another), or null to drop it
     */
    TXElement handleElement(TXElement element);
}
