/*
 * DOM attribute node holding one name and value pair, created by NamedNodeMap from the editor's
 * attributes.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttrNode extends NodeBase implements Attr, Serializable
{
    protected String name;
    protected String value;

    public AttrNode(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * The deep flag has no effect; the copy keeps the same name and value.
     */
    public Node cloneNode(boolean deep)
    {
        return new AttrNode(name, value);
    }

    public String getName()
    {
        return name;
    }

    public String getNodeName()
    {
        return name;
    }

    public short getNodeType()
    {
        return ATTRIBUTE_NODE;
    }

    /**
     * No owner is recorded, so this is null even for attributes reached through an ElementNode's
     * map.
     */
    public Element getOwnerElement()
    {
        return null;
    }

    public boolean getSpecified()
    {
        return true;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        ; // XXX write me
    }
}
