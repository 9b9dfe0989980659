/*
 * Represents one attribute of a model element by holding only the element and the attribute name.
 * The value and the specified flag are fetched from the ElementNode on each call, so the wrapper
 * reflects changes made elsewhere. Writes go through XmlDocument.setAttribute, and node name and
 * node value are aliases for the name and value.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xmleditor.model.ElementNode;
import com.zalbenix.xmleditor.model.ModelElement;
import com.zalbenix.xmleditor.model.XmlDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AttrWrap extends NodeWrap implements Attr {
    
    /**
     * Key used for every lookup on the element; it never changes after construction.
     */
    protected String name;
    
    public AttrWrap(ModelElement elem, String nam) {
        super(elem);
        name = nam;
    }
    
    public String getName() {
        return name;
    }
    
    public String getNodeName() {
        return name;
    }
    
    public short getNodeType() {
        return Node.ATTRIBUTE_NODE;
    }
    
    public String getNodeValue() {
        return getValue();
    }
    
    public Element getOwnerElement() {
        return (Element) getParentNode();
    }
    
    public boolean getSpecified() {
        return ((ElementNode) element).getAttributeNode(name).getSpecified();
    }
    
    public String getValue() {
        return ((ElementNode) element).getAttributeValue(name);
    }
    
    public void setNodeValue(String nodeValue) throws DOMException {
        setValue(nodeValue);
    }
    
    /**
     * A null value is rejected before anything else is checked.
     */
    public void setValue(String newvalue) {
        if (newvalue == null) throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR, "DOM001 Attribute value can't be null");
        ElementNode en = (ElementNode) element;
        // Only an attribute the element already has can be updated; an absent name raises
        // NOT_FOUND_ERR rather than creating the attribute.
        if (en.hasAttribute(name)) {
                ((XmlDocument) en.getDocument()).setAttribute(en, new XMLAttribute(name, newvalue, true));
        }
        else {
            throw new DOMExceptionWrap(DOMException.NOT_FOUND_ERR, "DOM001 Attribute not found");
        }
    }
    
}
