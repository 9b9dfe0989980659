/*
 * Growable DOM node list backed by a Vector. Nodes keep their insertion order, null entries are
 * accepted, and item throws ArrayIndexOutOfBoundsException for an index outside the list.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListImpl implements NodeList, Serializable
{
    protected Vector items = new Vector();
    public NodeListImpl() { super(); }
    public void addNode(Node node)
    {
        items.addElement(node);
    }
    public int getLength()
    {
        return items.size();
    }
    public Node item(int index)
    {
        return (Node) items.elementAt(index);
    }
}
