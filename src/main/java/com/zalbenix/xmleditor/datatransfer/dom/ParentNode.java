package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for nodes with children; childNodes stays null until setChildNodes is called.
 */
abstract public class ParentNode extends NodeBase implements Serializable
{
    protected NodeListImpl childNodes;

    public NodeList getChildNodes()
    {
        return childNodes;
    }

    /**
     * Both getters require child nodes to have been set and non-empty, or they throw.
     */
    public Node getFirstChild()
    {
        return childNodes.item(0);
    }

    public Node getLastChild()
    {
        return childNodes.item(childNodes.getLength() -1);
    }

    public boolean hasChildNodes()
    {
        // Null and empty lists both count as having no children.
        return childNodes != null ? childNodes.getLength() > 0 : false;
    }

    public void setChildNodes(NodeListImpl list)
    {
        childNodes = list;
    }
}
