/*
 * Pairs a name with an ElementList; toString returns the name, so anything that renders the object
 * through toString shows that name.
 */
package com.zalbenix.xmleditor.model;

public class NamedNode {
    protected String name;
    protected ElementList node;

    public NamedNode(String name, ElementList node) {
        this.name = name;
        this.node = node;
    }

    public ElementList getNode() {
        return node;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return getName();
    }
}
