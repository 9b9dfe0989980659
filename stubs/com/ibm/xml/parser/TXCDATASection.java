/*
 * Stand-in for com.ibm.xml.parser.TXCDATASection of IBM's XML4J 2 parser (not served by any
 * registry). The section is a Xerces 2 DOM CDATA section (org.apache.xerces.dom.CDATASectionImpl).
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CDATASectionImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

/**
 * A CDATA section of the TX API.
 */
public class TXCDATASection extends CDATASectionImpl {

    TXCDATASection(CoreDocumentImpl owner, String data) {
        super(owner, data);
    }
}
