/*
 * DOM entity node built by DomBuilder from an entity declaration in the model. One constructor
 * records an internal entity's replacement value; the other records an external entity's public
 * id, system id and notation name. Fields a constructor does not set stay null, so getNodeValue
 * returns null for external entities.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.Entity;

public class EntityNode extends NodeBase implements Entity, Serializable
{
    protected String name;
    protected String value;
    protected String systemId;
    protected String publicId;
    protected String notationName;

    public EntityNode(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public EntityNode(String name,
                      String publicId,
                      String systemId,
                      String notationName)
    {
        this.name = name;
        this.publicId = publicId;
        this.systemId = systemId;
        this.notationName = notationName;
    }

    public String getNodeName()
    {
        return name;
    }

    public short getNodeType()
    {
        return ENTITY_NODE;
    }

    public String getNodeValue()
    {
        return value;
    }

    public String getNotationName()
    {
        return notationName;
    }

    public String getPublicId()
    {
        return publicId;
    }

    public String getSystemId()
    {
        return systemId;
    }
}
