/*
 * DOM element node produced by DomBuilder. It holds a tag name, optional namespace parts and an
 * attribute map, and inherits its children from ParentNode. Name-based attribute lookups go
 * through the map the constructors receive. Custom serialization writes the six instance fields in
 * a fixed order that readObject reads back.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ElementNode extends ParentNode
    implements Element, Serializable
{
    public final static boolean enabled = false;

    /**
     * Set only by the constructors or readObject. Lookups cast its entries to AttrNode, so it must
     * hold AttrNode values.
     */
    protected org.w3c.dom.NamedNodeMap attributes;
    protected String tagName;
    public    String prefix;
    public    String localName;
    public    String qualifiedName;
    public    String namespaceURI;

    /**
     * Namespace-aware form, used when a Xerces grammar is present. The tag name is set to the
     * qualified name, so prefix "xs" with local name "element" and qualified name "xs:element"
     * makes getTagName return "xs:element".
     */
    public ElementNode(String prefix,
                       String localName,
                       String qualifiedName,
                       String namespaceURI,
                       org.w3c.dom.NamedNodeMap attributes)
    {
        this.tagName = qualifiedName;
        this.prefix = prefix;
        this.localName = localName;
        this.qualifiedName = qualifiedName;
        this.namespaceURI = namespaceURI;
        this.attributes = attributes;
    }

    /**
     * Plain form: prefix, local name, qualified name and namespace URI all stay null.
     */
    public ElementNode(String tagName, org.w3c.dom.NamedNodeMap attributes)
    {
        this.tagName = tagName;
        this.attributes = attributes;
    }

    public String getAttribute(String name)
    {
        // A missing attribute gives an empty string.
        AttrNode attr = (AttrNode) attributes.getNamedItem(name);
        if (attr == null)
            return "";
        return (String) attr.getValue();
    }

    public String getAttributeNS(String namespaceURI, String localName)
    {
        return null;
    }

    public Attr getAttributeNode(String name)
    {
        // Unlike getAttribute, a missing name gives null here.
        return (AttrNode) attributes.getNamedItem(name);
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName)
    {
        return null;
    }

    public org.w3c.dom.NamedNodeMap getAttributes()
    {
        return attributes;
    }

    public NodeList getElementsByTagName(String name) { return null; }

    public NodeList getElementsByTagNameNS(String namespaceURI,
                                           String localName)
    {
        return null;
    }

    public String getNodeName() { return tagName; }
    public short getNodeType()  { return ELEMENT_NODE; }

    public String getTagName() { return tagName; }

    public boolean hasAttribute(String name) { return false; }
    public boolean hasAttributeNS(String namespaceURI, String localName)
    {
        return false;
    }

    public void normalize()
    {
        ; // XXX write me
    }

    /**
     * Reads the fields in exactly the order writeObject wrote them; changing one method without
     * the other mixes up the values. The inherited child list is handled separately by default
     * serialization for ParentNode, since this method covers only this class's fields.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
    {
        tagName = (String) in.readObject();
        attributes = (org.w3c.dom.NamedNodeMap) in.readObject();
        prefix = (String) in.readObject();
        localName = (String) in.readObject();
        qualifiedName = (String) in.readObject();
        namespaceURI = (String) in.readObject();
    }

    public void removeAttribute(String name)
    {
        ; // XXX write me
    }

    public void removeAttributeNS(String namespaceURI, String localName)
    {
        ; // XXX write me
    }

    public Attr removeAttributeNode(Attr arg)
    {
        return arg; // XXX removeAttibuteNode
    }

    public void setAttribute(String name,
                             String value)
    {
        ; // XXX write me
    }

    public void setAttributeNS(String namespaceURI,
                               String name,
                               String value)
    {
        ; // XXX write me
    }

    public Attr setAttributeNode(Attr arg)
    {
        return arg; // XXX setAttributeNode
    }

    public Attr setAttributeNodeNS(Attr arg)
    {
        return null;
    }

    /**
     * Writes tagName, attributes, prefix, localName, qualifiedName and namespaceURI in that order.
     * The attribute map serializes through its own writeObject.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException
    {
        out.writeObject(tagName);
        out.writeObject(attributes);
        out.writeObject(prefix);
        out.writeObject(localName);
        out.writeObject(qualifiedName);
        out.writeObject(namespaceURI);
    }
}
