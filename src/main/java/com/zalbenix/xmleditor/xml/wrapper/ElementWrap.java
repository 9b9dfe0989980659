/*
 * Exposes a model ElementNode as a DOM Element. Reads of names and attributes go straight to the
 * wrapped node, while attribute writes and removals are handed to the owning XmlDocument, so
 * changes pass through the document model. Namespaces are not kept: the NS lookups and
 * getElementsByTagName throw NOT_SUPPORTED_ERR, the NS setters and removers throw
 * NO_MODIFICATION_ALLOWED_ERR, and prefix, local name and namespace URI are null.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementWrap extends ParentWrap implements Element {

    /**
     * Every attribute method casts the element to ElementNode, so callers must pass an
     * ElementNode, which WrapperFactory.createNode does.
     */
    ElementWrap(ModelElement el) {
        super( el );
    }

    public String getAttribute(String name) {
        return ((ElementNode)element).getAttributeValue(name);
    }

    public String getAttributeNS(String namespaceURI, java.lang.String localName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Attr getAttributeNode(String name) {
        // A present attribute gets a new AttrWrap on each call; an absent one gives null, which
        // hasAttribute relies on.
        if  ( ((ElementNode)element).hasAttribute(name) ) {
            return new AttrWrap( element, name );
        }

        return null;
    }

    public Attr getAttributeNodeNS(String namespaceURI, java.lang.String localName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public NamedNodeMap getAttributes() {
        return WrapperFactory.getAttributes((ElementNode)element);
    }

    public NodeList getElementsByTagName(String name) {
         throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, java.lang.String localName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    /**
     * No namespace data is kept, so the local name, like the namespace URI and prefix, is always
     * null.
     */
    public String getLocalName() {
        return null;
    }

    public String getNamespaceURI() {
        return null;
    }

    public String getNodeName() {
        return element.getName();
    }

    public short getNodeType() {
        return Node.ELEMENT_NODE;
    }

    public String getPrefix() {
        return null;
    }

    public String getTagName() {
        return element.getName();
    }

    /**
     * Delegates to getAttributeNode, so presence is decided by ElementNode.hasAttribute.
     */
    public boolean hasAttribute(String name) {
        return (getAttributeNode(name)!=null);
    }

    /**
     * getAttributeNodeNS always throws NOT_SUPPORTED_ERR, so this method throws too and never
     * returns a value.
     */
    public boolean hasAttributeNS(String namespaceURI, java.lang.String localName) {
        return (getAttributeNodeNS(namespaceURI, localName)!=null);
    }

    public void normalize() {
        // We simply ignore this.
    }

    public void removeAttribute(String name) {
        // A null or empty name is rejected with INVALID_MODIFICATION_ERR before the model is
        // touched; a missing attribute then gives NOT_FOUND_ERR.
        if (name==null || name.equals("") ) {
            throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR,"DOM001 Attribute can't be null or empty");
        }

        ElementNode el = (ElementNode)element;
        // The removal is done by the owning XmlDocument, reached through the element's
        // getDocument, not by the node itself.
        if ( el.hasAttribute(name) ) {
            ((XmlDocument)el.getDocument()).removeAttribute(el, name);
        } else {
            throw new DOMExceptionWrap(DOMException.NOT_FOUND_ERR,"DOM001 Attribute not found");
        }
    }

    public void removeAttributeNS(String namespaceURI, java.lang.String localName) {
         throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
    }

    public Attr removeAttributeNode(Attr oldAttr) {
        // Only the name of oldAttr is read, and the same null, empty and missing checks as
        // removeAttribute apply.
        if (oldAttr==null || oldAttr.getName()==null || oldAttr.getName().equals("") ) {
            throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR,"DOM001 Attribute can't be null or empty");
        }

        ElementNode el = (ElementNode)element;
        if ( el.hasAttribute(oldAttr.getName()) ) {
            ((XmlDocument)el.getDocument()).removeAttribute(el, oldAttr.getName());
        } else {
            throw new DOMExceptionWrap(DOMException.NOT_FOUND_ERR,"DOM001 Attribute not found");
        }

        // Every successful removal returns null.
        return null;
    }

    public void setAttribute(String name, String value) {
        // An empty value is accepted; only a null name, an empty name or a null value is rejected.
        if (name==null || name.equals("") || value==null ) {
            throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR,"DOM001 Attribute can't be null or empty or have a null value");
        }

        // A new XMLAttribute built from name and value is passed to the owning XmlDocument's
        // setAttribute.
        ElementNode el = (ElementNode)element;
        ((XmlDocument)el.getDocument()).setAttribute(el, new XMLAttribute (name, value, true) );
    }

    public void setAttributeNS(String namespaceURI, String qualifiedName, java.lang.String value) {
         throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
    }

    public Attr setAttributeNode(Attr newAttr) {
        // Only the name and value of newAttr are copied into the model; newAttr itself is not
        // stored and is returned as given.
        if (newAttr==null || newAttr.getName()==null || newAttr.getName().equals("") || newAttr.getValue()==null) {
            throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR,"DOM001 Attribute can't be null or empty or have a null value");
        }

        ElementNode el = (ElementNode)element;
        ((XmlDocument)el.getDocument()).setAttribute(el, new XMLAttribute (newAttr.getName(), newAttr.getValue(), true) );

        return newAttr;
    }

    public Attr setAttributeNodeNS(Attr newAttr) {
         throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
    }

    public void setPrefix(String prefix) throws DOMException {
         throw new DOMExceptionWrap(DOMException.NAMESPACE_ERR,"DOM003 Namespace error");
    }

    /**
     * Reports no feature as supported, whatever the arguments.
     */
    public boolean supports(String feature, String version) {
        return false;
    }
}
