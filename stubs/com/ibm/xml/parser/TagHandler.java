/*
 * Stand-in for com.ibm.xml.parser.TagHandler of IBM's XML4J 2 parser (not served by any
 * registry).
 */
package com.ibm.xml.parser;

/**
 * Called by the parser at each start tag (the element holds its attributes) and end tag.
 */
public interface TagHandler {

    void handleStartTag(TXElement element, boolean emptyTag);

    void handleEndTag(TXElement element, boolean emptyTag);
}
