/*
 * Presents an XMLNotation as a DOM Notation node, reading its name and its public and system
 * identifiers from the declaration on each call; no model element backs it.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLNotation;

import org.w3c.dom.Notation;

public class NotationWrap extends NodeWrap implements Notation {

    XMLNotation decl;

    NotationWrap( XMLNotation not ) {
        super(null);
        this.decl = not;
    }

    public String getNodeName() {
        return decl.getNodeName();
    }

    public short getNodeType()  {
        return NOTATION_NODE;
    }

    public String getPublicId() {
        return decl.getPublicId();
    }

    public String getSystemId() {
        return decl.getSystemId();
    }
}
