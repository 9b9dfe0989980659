/*
 * Stand-in for com.ibm.xml.parser.Parent of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

/**
 * A node of the TX API that holds children (TXElement).
 */
public interface Parent {

    /**
     * Returns the children that are TX nodes (elements and texts), in document order.
     */
    Child[] getChildrenArray();

    /**
     * Inserts the child so that it becomes the child at the index; past the last child it is
     * appended.
     */
    void insert(Child child, int index);

    /**
     * Inserts the child before the first child.
     */
    void insertFirst(Child child);
}
