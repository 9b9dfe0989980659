/*
 * Stand-in for com.ibm.xml.parser.CM2op of IBM's XML4J 2 parser (not served by any registry).
 */
package com.ibm.xml.parser;

/**
 * A sequence (type ',') or a choice (type '|') of two parts of a content model.
 */
public class CM2op extends CMNode {

    private int type;

    private CMNode left;

    private CMNode right;

    public CM2op(int type, CMNode left, CMNode right) {
        this.type = type;
        this.left = left;
        this.right = right;
    }

    public int getType() {
        return type;
    }

    public CMNode getLeft() {
        return left;
    }

    public CMNode getRight() {
        return right;
    }
}
