/*
 * Offers a read-only DOM Entity view of an XMLEntityDecl, reading name, value, notation name and
 * public and system identifiers from the declaration on each call; no model element backs it.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLEntityDecl;

import org.w3c.dom.Entity;
import org.w3c.dom.Node;

public class EntityWrap extends NodeWrap  implements Entity {

    XMLEntityDecl decl;

    EntityWrap(XMLEntityDecl ent) {
        super( null );

        this.decl = ent;
    }

    public String getNodeName() {
        return decl.getNodeName();
    }

    public short getNodeType() {
        return Node.ENTITY_NODE;
    }

    public String getNodeValue() {
        return decl.getValue();
    }

    public String getNotationName() {
        return decl.getNotationName();
    }

    public String getPublicId() {
        return decl.getPublicId();
    }

    public String getSystemId() {
        return decl.getSystemId();
    }
}
