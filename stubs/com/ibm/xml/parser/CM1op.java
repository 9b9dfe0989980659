/*
 * Stand-in for com.ibm.xml.parser.CM1op of IBM's XML4J 2 parser (not served by any registry).
 */
package com.ibm.xml.parser;

/**
 * A part of a content model followed by '*', '+' or '?' (the type is that character).
 */
public class CM1op extends CMNode {

    private int type;

    private CMNode node;

    public CM1op(int type, CMNode node) {
        this.type = type;
        this.node = node;
    }

    public int getType() {
        return type;
    }

    public CMNode getNode() {
        return node;
    }
}
