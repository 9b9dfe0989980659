/*
 * DOM entity reference node that carries no data of its own and reports the fixed node name
 * "#entity-reference".
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.EntityReference;

public class EntityReferenceNode extends NodeBase
    implements EntityReference, Serializable
{
    public static final boolean enabled = false;

    public EntityReferenceNode() { super(); }

    public String getNodeName()
    {
        return "#entity-reference";
    }

    public short getNodeType()
    {
        return ENTITY_REFERENCE_NODE;
    }
}
