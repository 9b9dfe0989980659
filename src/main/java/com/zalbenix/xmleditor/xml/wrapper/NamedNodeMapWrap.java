/*
 * Holds a fixed, read-only set of DOM nodes that can be found both by position and by node name.
 * The public constructor fills an array for index order and a Hashtable for name lookup from the
 * same Vector. Every change method throws NO_MODIFICATION_ALLOWED_ERR, and namespace lookup throws
 * NOT_SUPPORTED_ERR.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedNodeMapWrap implements NamedNodeMap {

    protected Hashtable nodenames;
    protected Node[] nodes;

    /**
     * Leaves both fields null; a subclass using it must fill nodes and nodenames before getLength,
     * item or getNamedItem are called.
     */
    protected NamedNodeMapWrap() {
    }

    public NamedNodeMapWrap(Vector entities) {
        nodenames = new Hashtable();
        nodes = new Node[entities.size()];

        for (int i = 0; i < entities.size(); i++) {
            Node n = (Node) entities.elementAt(i);
            // Nodes sharing a name each keep their array slot, but the later one replaces the
            // earlier in name lookup: entries a, b, a give length 3 while getNamedItem of a
            // returns the third. A null name makes Hashtable.put throw NullPointerException.
            nodenames.put(n.getNodeName(), n);
            nodes[i] = n;
        }
    }

    protected void finalize() throws Throwable {
        super.finalize();
        nodenames.clear();
    }

    public int getLength() {
        return nodes.length;
    }

    public Node getNamedItem(String name) {
        return (Node) nodenames.get(name);
    }

    public Node getNamedItemNS(String nsURI, java.lang.String name) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR, "DOM001 Operation not supported");
    }

    public Node item(int index) {
        // An index outside 0..length-1 returns null.
        if (index < 0 || index >= nodes.length) {
            return null;
        }
        return nodes[index];
    }

    public Node removeNamedItem(String name) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed");
    }

    public Node removeNamedItemNS(String nsURI, java.lang.String name) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed");
    }

    public Node setNamedItem(Node arg) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed");
    }

    public Node setNamedItemNS(Node arg) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed");
    }
}
