/*
 * Presents an XmlDocument as a read-only DOM Document whose only child is the root element of the
 * model. Child access through getFirstChild, getLastChild, item and getLength all routes to
 * getDocumentElement, which asks WrapperFactory to wrap the model's default root element. The
 * document type is built from the document's grammar on first request and then cached. Every
 * create method and every lookup throws NOT_SUPPORTED_ERR, and insert, remove and replace throw
 * NO_MODIFICATION_ALLOWED_ERR.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

public class DocumentWrap extends NodeWrap implements Document {

    /**
     * Cached doctype wrapper; it stays null until the first getDoctype call, and it stays null for
     * as long as the grammar is null.
     */
    protected DocumentType doctype = null;
    /**
     * The model this wrapper reads; every child lookup goes through it.
     */
    protected XmlDocument document = null;

    public DocumentWrap(XmlDocument xmldoc) {
        // No model element is passed up, since the document has no element of its own in the
        // model; its content is reached only through the document field.
        super( null );

        this.document = xmldoc;
    }

    public Attr createAttribute(String name) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Attr createAttributeNS(String namespaceURI, java.lang.String name) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public CDATASection createCDATASection(String data) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Comment createComment(String data) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public DocumentFragment createDocumentFragment() {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Element createElement(String tagName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Element createElementNS(String namespaceURI, java.lang.String qualifiedName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");

    }

    public EntityReference createEntityReference(String name) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public ProcessingInstruction createProcessingInstruction(String target, String data) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Text createTextNode(String data) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }
    
    public org.w3c.dom.DocumentType getDoctype() {
        // Built lazily, but a null grammar makes createDocType return null, so nothing is cached
        // and the next call tries again.
        if (doctype==null) {
            doctype = WrapperFactory.createDocType( document.getGrammar() );
        }
        
        return doctype;
    }
    
    public Element getDocumentElement() {
        // Each call wraps the root anew, so two calls give distinct objects for the same model
        // element; the cast holds only when createNode picks an Element wrapper, as it does for an
        // ElementNode root.
        return (Element)WrapperFactory.createNode( (ModelElement)document.getDefaultRootElement() );
    }

    public Element getElementById(String elementId) {
         throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public NodeList getElementsByTagName(String tagName) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }
    
    public NodeList getElementsByTagNameNS(String namespaceURI, java.lang.String localName) {
         throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Node getFirstChild() {
        return getDocumentElement();
    }

    public DOMImplementation getImplementation() {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Node getLastChild() {
        return getDocumentElement();
    }

    /**
     * The document always reports exactly one child, the root element, in step with item below,
     * where only index 0 yields a node.
     */
    public int getLength() {
        return 1;
    }

    public String getNodeName() {
        return "#document";
    }
    
    public short getNodeType() {
        return Node.DOCUMENT_NODE;
    }

    /**
     * Returns a new wrapper over the same XmlDocument rather than this object.
     */
    public Document getOwnerDocument() {
        return WrapperFactory.createDocument(document);
    }

    public boolean hasChildNodes() {
        return true;
    }
    
    public Node importNode(Node importedNode, boolean deep) {
        throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR,"DOM001 Operation not supported");
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
    }

    /**
     * Index 0 is the root element; any other index, negative ones included, gives null.
     */
    public Node item(int i) {
        if (i==0) return getDocumentElement();
        return null;
    }

    public Node removeChild(Node oldChild) throws DOMException {
         throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
   }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
         throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
   }
   
}
