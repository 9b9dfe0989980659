/*
 * Stand-in for com.ibm.xml.parser.TXDocument of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. The document is a Xerces 2 DOM document
 * (org.apache.xerces.dom.DocumentImpl); printing hands on to Xerces' XMLSerializer.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * An XML document of the TX API. Its elements and texts are TXElement and TXText nodes, and nodes
 * made on their own (new TXElement(name)) may be appended to it: they are adopted on the way in.
 * <p>
 * Given to the Parser as its element factory, the document makes every node and declaration the
 * parser reads through its create methods, which subclasses override to make their own kinds.
 */
public class TXDocument extends DocumentImpl {

    /**
     * Owner of the nodes made with the TXElement and TXText constructors until they are appended
     * to a document.
     */
    static final TXDocument SCRATCH = new TXDocument();

    /** The version written in the XML declaration. */
    private String version = "1.0";

    public TXDocument() {
        super();
    }

    /**
     * Sets the version written in the XML declaration by printWithFormat.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Appends a child, adopting it first when it was made for another document.
     */
    public Node appendChild(Node child) throws DOMException {
        return super.appendChild(adopt(this, child));
    }

    public Element createElement(String tagName) throws DOMException {
        return new TXElement(this, null, tagName);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName)
        throws DOMException {
        return new TXElement(this, namespaceURI, qualifiedName);
    }

    public Element createElementNS(String namespaceURI, String qualifiedName,
                                   String localName) throws DOMException {
        return new TXElement(this, namespaceURI, qualifiedName);
    }

    public Text createTextNode(String data) {
        return new TXText(this, data);
    }

    /**
     * Makes the text node for characters the parser read; ignorableWhiteSpace marks white space
     * that the DTD does not allow as content.
     */
    public TXText createTextNode(char[] ch, int start, int length, boolean ignorableWhiteSpace) {
        TXText text = new TXText(this, new String(ch, start, length));
        text.setIgnorableWhitespace(ignorableWhiteSpace);
        return text;
    }

    public CDATASection createCDATASection(String data) throws DOMException {
        return new TXCDATASection(this, data);
    }

    public Attr createAttribute(String name) throws DOMException {
        return new TXAttribute(this, null, name);
    }

    public Attr createAttributeNS(String namespaceURI, String qualifiedName)
        throws DOMException {
        return new TXAttribute(this, namespaceURI, qualifiedName);
    }

    /**
     * Makes the DTD of a DTD stream read on its own.
     */
    public DTD createDTD() {
        DTD dtd = new DTD();
        dtd.setFactory(this);
        return dtd;
    }

    /**
     * Makes the DTD named in a document type declaration.
     */
    public DTD createDTD(String name, ExternalID externalID) {
        DTD dtd = new DTD(name, externalID);
        dtd.setFactory(this);
        return dtd;
    }

    /**
     * Makes the content model EMPTY or ANY (ContentModel.EMPTY, ContentModel.ANY).
     */
    public ContentModel createContentModel(int type) {
        ContentModel cm = new ContentModel(type);
        cm.setFactory(this);
        return cm;
    }

    /**
     * Makes the content model of a model group.
     */
    public ContentModel createContentModel(CMNode node) {
        ContentModel cm = new ContentModel(node);
        cm.setFactory(this);
        return cm;
    }

    /**
     * Makes the declaration of an external entity (ndata names the notation of an unparsed one).
     */
    public EntityDecl createEntityDecl(String name, ExternalID externalID, boolean isParameter,
                                       String ndata) {
        EntityDecl decl = new EntityDecl(name, externalID, isParameter, ndata);
        decl.setFactory(this);
        return decl;
    }

    /**
     * Makes the declaration of an internal entity.
     */
    public EntityDecl createEntityDecl(String name, String value, boolean isParameter) {
        EntityDecl decl = new EntityDecl(name, value, isParameter);
        decl.setFactory(this);
        return decl;
    }

    public TXNotation createNotation(String name, ExternalID externalID) {
        TXNotation notation = new TXNotation(name, externalID);
        notation.setFactory(this);
        return notation;
    }

    /**
     * Returns the encoding the document was read in, or null when it was not read.
     */
    public String getEncoding() {
        return getInputEncoding();
    }

    /**
     * Writes the document, indented, with an XML declaration, and flushes the writer.
     */
    public void printWithFormat(Writer writer) throws IOException {
        OutputFormat format = new OutputFormat(this, "UTF-8", true);
        format.setVersion(version);
        XMLSerializer serializer = new XMLSerializer(writer, format);
        serializer.serialize(this);
        writer.flush();
    }

    /**
     * Returns the node itself, or, when it belongs to another document, the node adopted by
     * document.
     */
    static Node adopt(CoreDocumentImpl document, Node child) {
        if (child != null && child.getOwnerDocument() != document
            && child.getNodeType() != Node.DOCUMENT_NODE) {
            Node adopted = document.adoptNode(child);
            if (adopted != null)
                return adopted;
        }
        return child;
    }
}
