/*
 * Base for DOM nodes that can have children. It holds a NodeListImpl that stays null until
 * setChildNodes is called.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

abstract public class ParentNode extends NodeBase implements Serializable
{
    protected NodeListImpl childNodes;

    /**
     * May return null when no list was ever set, unlike hasChildNodes, which handles that case.
     */
    public NodeList getChildNodes()
    {
        return childNodes;
    }

    /**
     * Both getters return null when child nodes are unset or empty.
     */
    public Node getFirstChild()
    {
        return hasChildNodes() ? childNodes.item(0) : null;
    }

    public Node getLastChild()
    {
        return hasChildNodes() ? childNodes.item(childNodes.getLength() -1) : null;
    }

    public boolean hasChildNodes()
    {
        return childNodes != null ? childNodes.getLength() > 0 : false;
    }

    /**
     * Keeps the list by reference, so nodes added to it afterwards appear as children.
     */
    public void setChildNodes(NodeListImpl list)
    {
        childNodes = list;
    }
}
