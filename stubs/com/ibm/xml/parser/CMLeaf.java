/*
 * Stand-in for com.ibm.xml.parser.CMLeaf of IBM's XML4J 2 parser (not served by any registry).
 */
package com.ibm.xml.parser;

/**
 * An element name (or "#PCDATA") in a content model.
 */
public class CMLeaf extends CMNode {

    private String name;

    public CMLeaf(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
