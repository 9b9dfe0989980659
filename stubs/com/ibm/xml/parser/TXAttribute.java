/*
 * Stand-in for com.ibm.xml.parser.TXAttribute of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here. The attribute is a Xerces 2 DOM
 * attribute (org.apache.xerces.dom.AttrNSImpl).
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.AttrNSImpl;
import org.apache.xerces.dom.CoreDocumentImpl;

/**
 * An attribute of the TX API.
 */
public class TXAttribute extends AttrNSImpl {

    TXAttribute(CoreDocumentImpl owner, String namespaceURI, String qualifiedName) {
        super(owner, namespaceURI, qualifiedName,
              qualifiedName.substring(qualifiedName.indexOf(':') + 1));
    }
}
