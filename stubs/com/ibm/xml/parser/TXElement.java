/*
 * Stand-in for com.ibm.xml.parser.TXElement of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. The element is a Xerces 2 DOM element
 * (org.apache.xerces.dom.ElementNSImpl).
 */
package com.ibm.xml.parser;

import java.util.Vector;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of the TX API, with the TX look-ups by name.
 * <p>
 * The look-ups take a match type, a namespace URI and a name. With a null namespace URI the name is
 * compared with the qualified tag name as written (for example "rdf:Description"); with a
 * namespace URI it is compared with the local name of elements in that namespace.
 */
public class TXElement extends ElementNSImpl implements Parent, Child {

    /**
     * Creates an element on its own; it is adopted by the document it is appended to.
     */
    public TXElement(String tagName) {
        this(TXDocument.SCRATCH, null, tagName);
    }

    TXElement(CoreDocumentImpl owner, String namespaceURI, String qualifiedName) {
        super(owner, namespaceURI, qualifiedName, localPart(qualifiedName));
    }

    /**
     * Returns the value of the attribute, or null when the element has no such attribute.
     */
    public String getAttribute(String name) {
        if (getAttributeNode(name) == null)
            return null;
        return super.getAttribute(name);
    }

    /**
     * Appends a child, adopting it first when it was made for another document.
     */
    public Node appendChild(Node child) throws DOMException {
        return super.appendChild(TXDocument.adopt((CoreDocumentImpl) getOwnerDocument(), child));
    }

    public Child[] getChildrenArray() {
        Vector found = new Vector();
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Child)
                found.addElement(n);
        }
        Child[] result = new Child[found.size()];
        found.copyInto(result);
        return result;
    }

    public void insert(Child child, int index) {
        insertBefore(TXDocument.adopt((CoreDocumentImpl) getOwnerDocument(), child),
                     getChildNodes().item(index));
    }

    public void insertFirst(Child child) {
        insert(child, 0);
    }

    /**
     * Returns the attributes of this element (Xerces keeps them sorted by name).
     */
    public TXAttribute[] getAttributeArray() {
        org.w3c.dom.NamedNodeMap map = getAttributes();
        Vector found = new Vector();
        for (int i = 0; i < map.getLength(); i++) {
            if (map.item(i) instanceof TXAttribute)
                found.addElement(map.item(i));
        }
        TXAttribute[] result = new TXAttribute[found.size()];
        found.copyInto(result);
        return result;
    }

    /**
     * Returns all the text under this element, in document order.
     */
    public String getText() {
        return getTextContent();
    }

    /**
     * Returns the first child element with the tag name, or null.
     */
    public TXElement getElementNamed(String name) {
        return getElementNamed(0, null, name);
    }

    /**
     * Returns the first child element that matches, or null.
     */
    public TXElement getElementNamed(int matchType, String namespaceURI, String name) {
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (matches(n, namespaceURI, name))
                return (TXElement) n;
        }
        return null;
    }

    /**
     * Returns the child elements with the tag name, in document order.
     */
    public NodeList getElementsNamed(String name) {
        return getElementsNamed(0, null, name);
    }

    /**
     * Returns the child elements that match, in document order.
     */
    public NodeList getElementsNamed(int matchType, String namespaceURI, String name) {
        Vector found = new Vector();
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            if (matches(n, namespaceURI, name))
                found.addElement(n);
        }
        return new ElementList(found);
    }

    /**
     * Returns every descendant element that matches, in document order.
     */
    public TXElement[] searchDescendantsAll(int matchType, String namespaceURI, String name) {
        Vector found = new Vector();
        searchDescendants(this, namespaceURI, name, found);
        TXElement[] result = new TXElement[found.size()];
        found.copyInto(result);
        return result;
    }

    private static void searchDescendants(Node parent, String namespaceURI, String name,
                                          Vector found) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (matches(n, namespaceURI, name))
                found.addElement(n);
            searchDescendants(n, namespaceURI, name, found);
        }
    }

    private static boolean matches(Node n, String namespaceURI, String name) {
        if (!(n instanceof TXElement))
            return false;
        Element e = (Element) n;
        if (namespaceURI == null)
            return name.equals(e.getTagName());
        return namespaceURI.equals(e.getNamespaceURI()) && name.equals(e.getLocalName());
    }

    private static String localPart(String qualifiedName) {
        return qualifiedName.substring(qualifiedName.indexOf(':') + 1);
    }

    /**
     * The list returned by getElementsNamed.
     */
    static class ElementList implements NodeList {

        private Vector nodes;

        ElementList(Vector nodes) {
            this.nodes = nodes;
        }

        public Node item(int index) {
            return index >= 0 && index < nodes.size() ? (Node) nodes.elementAt(index) : null;
        }

        public int getLength() {
            return nodes.size();
        }
    }
}
