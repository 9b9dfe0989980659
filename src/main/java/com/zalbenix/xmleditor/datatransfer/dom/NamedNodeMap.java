/*
 * Attribute map for ElementNode, filled from the editor's attribute set as AttrNode objects. It
 * keeps the nodes twice: in an array for access by index, and in a Hashtable keyed by attribute
 * name, which readObject rebuilds from the array.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLAttributeSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class NamedNodeMap implements org.w3c.dom.NamedNodeMap, Serializable
{
    protected Node[] nodes;
    protected Hashtable nodesByName;

    public NamedNodeMap(XMLAttributeSet attrs)
    {
        // The array is sized from the attribute count before enumerating, so the enumeration must
        // yield exactly that many attributes. More attributes overrun the array; fewer leave
        // trailing null entries.
        nodes = new Node[attrs.getXMLAttributeCount()];
        nodesByName = new Hashtable();
        int index = 0;
        for (Enumeration e = attrs.getXMLAttributes(); e.hasMoreElements();)
        {
            XMLAttribute attr = (XMLAttribute)e.nextElement();
            nodes[index] =
                new AttrNode(attr.getName(), attr.getValue());
            // With duplicate names, the table keeps the last attribute while the array holds all
            // of them. A null name makes Hashtable throw a NullPointerException.
            nodesByName.put(attr.getName(), nodes[index]);
            index++;
        }
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
        nodesByName.clear();
    }

    public int getLength()
    {
        return nodes.length;
    }

    public Node getNamedItem(String name)
    {
        // Returns null when no attribute has that name.
        return (Node) nodesByName.get(name);
    }

    public Node getNamedItemNS(String namespaceURI, String localName)
    {
        return null;
    }

    public Node item(int index)
    {
        // Indexes the array directly, so an index outside 0 to getLength() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return nodes[index];
    }

    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        nodes = (Node[]) in.readObject();
        nodesByName = new Hashtable();
        for (int i = 0; i < nodes.length; i++)
        {
            // Every entry is cast to AttrNode, which holds for maps built by the constructor.
            AttrNode node = (AttrNode) nodes[i];
            nodesByName.put(node.getName(), node);
        }
    }

    public Node removeNamedItem(String name)
    {
        return null;
    }

    public Node removeNamedItemNS(String namespaceURI, String localName)
    {
        return null;
    }

    public Node setNamedItem(Node arg)
    {
        return arg; // XXX set the named item, but return the node that
                    // was under that name before it was added
    }

    public Node setNamedItemNS(Node arg)
    {
        return null;
    }

    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
        out.writeObject(nodes);
        // only the array is written; the name index is rebuilt on reading
    }
}
