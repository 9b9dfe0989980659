/*
 * Builds a DOM attribute map for one model element from an XMLAttributeSet, keeping the nodes
 * array in attribute order and the nodenames table keyed by name. Each entry is an AttrWrap that
 * holds only the element and the attribute name, so values are read live from the element.
 * removeNamedItem and setNamedItem change the XmlDocument first and then update both the array and
 * the table so they stay in step. The namespace-aware variants always throw.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLAttributeSet;
import com.zalbenix.xmleditor.model.ElementNode;
import com.zalbenix.xmleditor.model.XmlDocument;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public class AttrNamedNodeMapWrap extends NamedNodeMapWrap {
    
    /**
     * Element whose attributes this map exposes; every change is sent through this element's
     * XmlDocument.
     */
    ElementNode element;
    
    public AttrNamedNodeMapWrap(ElementNode elem, XMLAttributeSet as) {
        element = elem;
        // The array is sized from getXMLAttributeCount, so the enumeration below must not yield
        // more entries than that count or the store into nodes[i] goes out of bounds.
        nodes = new Node[as.getXMLAttributeCount()];
        nodenames = new Hashtable();
        int i = 0;
        for (Enumeration e = as.getXMLAttributes(); e.hasMoreElements(); ) {
            XMLAttribute a = (XMLAttribute) e.nextElement();
            nodes[i] = new AttrWrap(elem, a.getName());
            nodenames.put(a.getName(), nodes[i]);
            i++;
        }
    }

    /**
     * Empties the name table when the map is collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        nodenames.clear();
    }
    
    public Node getNamedItemNS(String namespaceURI, String localName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR, "DOM001 Operation not supported");
    }
    
    /**
     * Removes the named attribute from the element and from this map.
     */
    public Node removeNamedItem(String name) {
        if (name == null || name.equals("")) throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR, "DOM001 Attribute can't be null or empty");
        // The name must be known both to this map and, below, to the element itself; a miss in
        // either raises NOT_FOUND_ERR.
        if (!nodenames.containsKey(name)) throw new DOMExceptionWrap(DOMException.NOT_FOUND_ERR, "DOM001 Attribute not found");
        
        if (!element.hasAttribute(name)) {
            throw new DOMExceptionWrap(DOMException.NOT_FOUND_ERR, "DOM001 Attribute not found");
        }
        ((XmlDocument) element.getDocument()).removeAttribute(element, name);
        
        int i;
        // Linear scan for the index of the wrapper with this name; for nodes [a, b, c] removing b
        // stops at i = 1.
        for (i = 0; i < nodes.length && !nodes[i].getNodeName().equals(name); i++);
        // Rebuilds the array one shorter around index i: with [a, b, c] and i = 1, a is copied to
        // slot 0 and c to slot 1, giving [a, c].
        Node ncp [] = new Node [nodes.length -1];
        System.arraycopy(nodes, 0 , ncp, 0 , i);
        System.arraycopy(nodes, i+1, ncp, i , nodes.length - i - 1);
        nodes = ncp;
        // remove it from the Hash too
        return (Node) nodenames.remove(name);
    }
    
    public Node removeNamedItemNS(String namespaceURI, String localName) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed");
    }
    
    /** 
     * Sets the attribute on the element and returns the wrapper for it.
     */
    public Node setNamedItem(Node arg) {
        // Any Attr implementation is accepted; only its name and value are read, and a new
        // AttrWrap is stored and returned in place of the node passed in.
        if (arg == null || !(arg instanceof Attr)) {
            throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR, "DOM001 Attribute can't be null or wrong type of Node");
        }
 
         Attr attr = (Attr) arg;
         if (attr.getName() == null || attr.getName().equals("") || attr.getValue() == null) {
           throw new DOMExceptionWrap(DOMException.INVALID_MODIFICATION_ERR, "DOM001 Attribute can't be null or empty or have a null value");
        }
        
         // add it to the doc
         ((XmlDocument) element.getDocument()).setAttribute(element, new XMLAttribute(attr.getName(), attr.getValue(), true));
        
        AttrWrap attrw = new AttrWrap(element, attr.getName());
        // A new name grows the array by one and puts the wrapper last, so a map of 2 becomes 3
        // with the wrapper at index 2; an existing name is replaced at its current position.
        if (!nodenames.containsKey(attr.getName())) {
            Node ncp [] = new Node [nodes.length+1];
            System.arraycopy(nodes, 0, ncp, 0, nodes.length);
            nodes = ncp;
            nodes[nodes.length-1] = attrw;
        } else {
            int i;
            for (i = 0; i < nodes.length && !nodes[i].getNodeName().equals(attr.getName()); i++);
            nodes[i] = attrw;
        }
        nodenames.put(attr.getName(), attrw);
        return attrw;
    }

    
    /**
     * Both namespace-aware setters and removers raise NO_MODIFICATION_ALLOWED_ERR, whereas the
     * namespace-aware getter raises NOT_SUPPORTED_ERR.
     */
    public Node setNamedItemNS(Node arg) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed");
    }
}
