/*
 * Stand-in for com.ibm.xml.parser.TXText of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. The text is a Xerces 2 DOM text node
 * (org.apache.xerces.dom.TextImpl).
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

/**
 * A text node of the TX API.
 */
public class TXText extends TextImpl {

    /**
     * Creates a text on its own; it is adopted by the document it is appended to.
     */
    public TXText(String data) {
        this(TXDocument.SCRATCH, data);
    }

    TXText(CoreDocumentImpl owner, String data) {
        super(owner, data);
    }
}
