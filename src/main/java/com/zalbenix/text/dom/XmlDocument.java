package com.zalbenix.text.dom;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlElement;
import com.zalbenix.xml.ElementGrammar;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * This class implements the L3 DOM Document interface. Every method checks
 * first for the validity of this Document. Else a DOMException is thrown.
 *
 * Document delegates several actions to the contained text document.
 */
public class XmlDocument extends NodeBase implements Document {

    /**
     * The underlying text document. The doctype, the root element and the other top-level children
     * are all read from it rather than stored here.
     */
    private com.zalbenix.text.XmlDocument document;

    /**
     * Created lazily by getDoctype and cached. It stays null while the grammar type of the DTD is
     * 0.
     */
    DocumentType doctype;
    /**
     * Cached by getDocumentElement on first use.
     */
    private ElementNode documentElement;
    /**
     * Handed in at construction and returned unchanged by getImplementation.
     */
    private DOMImplementation implementation;

    /**
     * Create a new Document node.
     *
     * @param doc The document to contain the Document node.
     * @param domImpl The DOMImplementation to be used.
     */
    protected XmlDocument(
        com.zalbenix.text.XmlDocument doc,
        DOMImplementation domImpl
    ) {
        document = doc;
        implementation = domImpl;
    }

    /**
     * Returns the node type for this node. The type of a document node is
     * DOCUMENT_NODE.
     *
     * @return Node.DOCUMENT_NODE
     * @see org.w3c.dom.Node
     * @see org.w3c.dom.Document
     */
    public short getNodeType() {
        checkValid();
        return DOCUMENT_NODE;
    }

    /**
     * Returns the name of this node. The name of a document node is
     * #document.
     *
     * @return The String #document.
     * @see org.w3c.dom.Node
     * @see org.w3c.dom.Document
     */
    public String getNodeName() {
        checkValid();
        return "#document";
    }

    /**
     * Create a new Attribute without a namespace.
     *
     * @param name The name of the attribute.
     *
     * @return The new attribute.
     *
     * @see org.w3c.dom.Document
     * @see org.w3c.dom.DOMException#NOT_SUPPORTED_ERR
     */
    public Attr createAttribute(String name) throws DOMException {
        checkValid();
        // Only null and empty names are rejected here. No further name check is made before the
        // node is created.
        if (name == null || "".equals(name)) {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "null name");
        }
        return new AttrNode(this, null, name);
    }

    /**
     * Create a new attribute with a namespace.
     *
     * @param ns The namespace uri.
     * @param qname The qualified name (prefix:name).
     *
     * @return The new attribute.
     *
     * @see org.w3c.dom.Document
     * @see org.w3c.dom.DOMException#NOT_SUPPORTED_ERR
     */
    public Attr createAttributeNS(String ns, String qname)
    throws DOMException {
        checkValid();
        // Same rule as createAttribute: only a null or empty qualified name is rejected.
        if (qname == null || "".equals(qname)) {
            throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "null name");
        }
        return new AttrNode(this, ns, qname);
    }

    /**
     * Create a new CDataSection.
     *
     * @param data The contents of the CDataSection.
     *
     * @return The created CDataSectionNode.
     *
     * @see org.w3c.dom.Document
     */
    public CDATASection createCDATASection(String data) throws DOMException {
        checkValid();
        return new CDataSectionNode(this, data);
    }

    /**
     * Create a new Comment.
     *
     * @param data The contents of the Comment.
     *
     * @return The created CommentNode.
     *
     * @see org.w3c.dom.Document
     */
    public Comment createComment(String data) {
        checkValid();
        return new CommentNode(this, data);
    }

    /**
     * Create a new DocumentFragment.
     *
     * @return The new DocumentFragmentNode.
     *
     * @see org.w3c.dom.Document
     */
    public DocumentFragment createDocumentFragment() {
        checkValid();
        return new DocumentFragmentNode(this);
    }

    /**
     * Create a new Element.
     *
     * @param tagName The tag name of the new Element.
     *
     * @return The new Element.
     *
     * @throws org.w3c.dom.DOMException when the name is not accepted
     *
     * @see org.w3c.dom.Document
     */
    public Element createElement(String tagName) throws DOMException {
        checkValid();
        // Rejected names throw before any node is created.
        NameValidator.checkName(tagName);
        return new ElementNode(this, tagName);
    }

    /**
     * Create a new Element.
     *
     * @param ns The namespace like "http://www.w3.org/2001/XMLSchema" or null.
     * @param qname Either a local name or qualified name (prefix:tagName).
     *
     * @return The new Element.
     *
     * @throws org.w3c.dom.DOMException when the name is not accepted
     *
     * @see org.w3c.dom.Document
     */
    public Element createElementNS(String ns, String qname)
    throws DOMException {
        checkValid();
        // checkQualifiedName returns the prefix or null. For "xs:element" it returns "xs", and the
        // substring from 3 leaves "element".
        String prefix = NameValidator.checkQualifiedName(ns, qname);
        if (prefix != null) {
            qname = qname.substring(prefix.length() + 1);
        }
        return new ElementNode(this, ns, qname, prefix);
    }

    /**
     * Create a new EntityReferenceNode.
     *
     * @param name The name of the entity reference.
     *
     * @return The new EntityReferenceNode.
     *
     * @throws org.w3c.dom.DOMException
     *
     * @see org.w3c.dom.Document
     */
    public EntityReference createEntityReference(String name)
    throws DOMException {
        checkValid();
        return new EntityReferenceNode(this, name);
    }

    /**
     * Create a new ProcessingInstruction.
     *
     * @param target The target name.
     * @param data The instruction data.
     *
     * @return The new ProcessingInstruction.
     *
     * @throws org.w3c.dom.DOMException
     *
     * @see org.w3c.dom.Document
     */
    public ProcessingInstruction createProcessingInstruction(
        String target,
        String data
    ) throws DOMException {
        checkValid();
        return new ProcessingInstructionNode(this, target, data);
    }

    /**
     * Create a new TextNode.
     *
     * @param data The contents of the TextNode.
     *
     * @return The created TextNode.
     *
     * @see org.w3c.dom.Document
     */
    public Text createTextNode(String data) {
        checkValid();
        return new TextNode(this, data);
    }

    /**
     * Get the doctype. If not present null is returned.
     *
     * @return The doctype or null.
     */
    public DocumentType getDoctype() {
        checkValid();
        // The doctype node is built once. Later calls return the cached node without consulting
        // the DTD again.
        if (doctype == null && document.getDtd() != null && document.getDtd().getGrammarType() != ElementGrammar.XMLGRAMMAR_OTHER) {
            doctype = new DocumentTypeNode(this);
        }
        return doctype;
    }

    /**
     * Get the root Element.
     *
     * @return The Root Element.
     */
    public Element getDocumentElement() {
        checkValid();
        if (documentElement == null) {
            // The root's DOM node comes from the underlying default root element and must be an
            // ElementNode, or the cast fails.
            documentElement = (ElementNode) ((Element2)document.getDefaultRootElement()).getDomNode();
        }
        return documentElement;
    }

    /**
     * Get an Element which has a matching id.
     *
     * @param elementId The id to search for.
     *
     * @return The found Element or null.
     */
    public Element getElementById(String elementId) {
        checkValid();
        // Null when the id index holds no element for this id.
        Element2 p = document.getIdIndex().lookup(elementId);
        return (p!=null ? (Element)p.getDomNode() : null);
    }

    /**
     * Get all elements having a certain tag name.
     *
     * @param localName The tagName to search for.
     *
     * @return Returns a NodeList with the found Elements.
     */
    public NodeList getElementsByTagName(String localName) {
        checkValid();
        // Makes sure the root's DOM node exists and is cached before the list is built.
        getDocumentElement();
        return new ElementNodeList(this, localName);
    }

    /**
     * Get all elements having a certain tag name.
     *
     * @param ns The namespace to search for.
     * @param localName The tagName to search for.
     *
     * @return Returns a NodeList with the found Elements.
     */
    public NodeList getElementsByTagNameNS(String ns, String localName) {
        checkValid();
        getDocumentElement();
        return new ElementNodeList(this, ns, localName);
    }

    /**
     * Get the DOMImplementation this Document is using.
     *
     * @return The used DOMImplementation.
     */
    public DOMImplementation getImplementation() {
        checkValid();
        return implementation;
    }

    /**
     * Import a Node into this document.
     *
     * The node is copied into a new node owned by this document. The new
     * node is not added to the tree of this document.
     *
     * @param n The Node to import.
     * @param deep Should the subtree be imported as well.
     *
     * @return The imported Node from this document.
     *
     * @throws org.w3c.dom.DOMException
     */
    public Node importNode(Node n, boolean deep) throws DOMException {
        checkValid();
        // Every case copies into a new node owned by this document. The given node is left in
        // place, and nothing is added to this tree.
        switch (n.getNodeType()) {
            case ELEMENT_NODE:
                return new ElementNode(this, (Element)n, deep);

            case ATTRIBUTE_NODE:
                return new AttrNode(this, (Attr)n);

            case TEXT_NODE:
                return new TextNode(this, (Text)n);

            case CDATA_SECTION_NODE:
                return new CDataSectionNode(this, (CDATASection)n);

            case ENTITY_REFERENCE_NODE:
                return new EntityReferenceNode(this, (EntityReference)n, deep);

            case ENTITY_NODE:
                return new EntityNode(this, (Entity)n);

            case PROCESSING_INSTRUCTION_NODE:
                return new ProcessingInstructionNode(
                    this, (ProcessingInstruction)n
                );

            case COMMENT_NODE:
                return new CommentNode(this, (Comment)n);

            // These two kinds can never be imported into a document.
            case DOCUMENT_NODE:
            case DOCUMENT_TYPE_NODE:
                throw new DOMException(
                    DOMException.HIERARCHY_REQUEST_ERR,
                    "Document and DocumentType nodes cannot be imported"
                );

            case DOCUMENT_FRAGMENT_NODE:
                return new DocumentFragmentNode(this, (DocumentFragment)n, deep);

            case NOTATION_NODE:
                return new NotationNode(this, (Notation)n);

            default:
                throw new DOMException(
                    DOMException.NOT_SUPPORTED_ERR,
                    "Sorry, this is not good"
                );
        }
    }

    /**
     * Simple toString, which returns the name of the root Element of the
     * document.
     *
     * @return A String representation of this Document.
     */
    public String toString() {
        checkValid();
        return "Document " + getDocumentElement().getNodeName();
    }

    /**
     * Checks if the document has at least one child.
     *
     * @return true.
     */
    public boolean hasChildNodes() {
        // Always true, because the root element is always counted as a child.
        checkValid();
        return true;
    }

    /**
     * Get the first child Node of this document. If the doctype is set this
     * is the first child, else the first child of the underlying document,
     * else the root Element.
     *
     * @return The doctype, the first child or the root Element.
     */
    public Node getFirstChild() {
        checkValid();
        // The doctype, when present, always comes first.
        if (getDoctype() != null) {
            return getDoctype();
        }

        // Children of the underlying document sit between the doctype and the root element.
        Vector children = document.getChildren();
        if (children != null && children.size() > 0) {
            return ((XmlElement)children.firstElement()).getDomNode();
        }
        return getDocumentElement();
    }

    /**
     * Get the last child Node of this document.
     *
     * @return The root Element.
     */
    public Node getLastChild() {
        // The root element is always the last child, and nothing may follow it.
        checkValid();
        return getDocumentElement();
    }

    /**
     * Appending to a document doesn't work. You can insert before the
     * document Element.
     *
     * @param newChild The Node to append.
     *
     * @throws org.w3c.dom.DOMException
     */
    public Node appendChild(Node newChild) throws DOMException {
        // Always throws. So insertBefore with a null reference child fails as well.
        checkValid();
        // Nothing can follow the root element
        throw new DOMException(
            DOMException.HIERARCHY_REQUEST_ERR,
            "Cannot insert anything after the root element (try before)"
        );
    }

    public Node insertBefore(Node newChild, Node refChild)
    throws DOMException {
        // If no before node is given append
        if (refChild == null) {
            // This always throws HIERARCHY_REQUEST_ERR. It runs before checkValid here, but
            // appendChild performs that check itself.
            return appendChild(newChild);
        }

        checkValid();
        // The new node must belong to this document.
        ContainerNodeBase.checkOwner(newChild, this);

        // Only processing instructions may be placed at document level.
        switch (newChild.getNodeType()) {
            case PROCESSING_INSTRUCTION_NODE:
                break;
            default:
                throw new DOMException(
                    DOMException.HIERARCHY_REQUEST_ERR,
                    "Can only insert ProcessingInstruction nodes"
                );
         }

        // Nothing may be placed before the doctype.
        if (getDoctype() == refChild) {
            throw new DOMException(
                DOMException.HIERARCHY_REQUEST_ERR,
                "Cannot insert before the DocumentType node"
            );
         }

        // Ok, ProcessingInstruction, after all it is allowed.
        ProcessingInstructionNode pi = (ProcessingInstructionNode) newChild;

        // Detach it if necessary
        if (pi.getParentNode() != null) {
            // Detaching happens before the index is computed. Moving a processing instruction that
            // is already a child of this document therefore uses the index without it.
            pi.getParentNode().removeChild(pi);
        }

        Object refSource = null;
        Element2 p;

        // Inserting before the root element appends to the underlying children, which puts the new
        // node last before the root.
        if (refChild != getDocumentElement()) {
            // Insert before the given child
            int index = indexOfNode(refChild);
            // The index counts only the underlying children, without the doctype.
            p = document.insertPI(pi.getTarget(), pi.getData(), index);
        }
        else {
            // Insert it after the other children, just before the root element
            p = document.appendPI(pi.getTarget(), pi.getData());
        }

        // The underlying document may refuse to create the instruction.
        if (p == null) {
            throw new DOMException(
                DOMException.HIERARCHY_REQUEST_ERR,
                "Could not create pi node internally"
            );
        }

        // Ok, store it as a linked one (source + parent == document)
        pi.source = p;
        // Both directions are set: the node points at its source and the source back at the node.
        // That way getDomNode returns this same instance.
        pi.linked = true;
        pi.setParent(this);
        p.setDomNode(pi);
        return p.getDomNode();
    }

    /**
     * Helper method to determine the index of a node in the children of the
     * underlying document. Used in insertBefore and removeChild.
     *
     * @param refChild The Node to get the index of.
     *
     * @return The index of the given Node.
     *
     * @throws org.w3c.dom.DOMException
     */
    private int indexOfNode(Node refChild) {
        int index;
        Vector children = document.getChildren();
        // The cast requires a node of this implementation. A node without a source can never be a
        // child.
        Element2 refSource = ((NodeBase) refChild).source;

        if (refSource != null &&
                (index = children.indexOf(refSource)) != -1) {
            return index;
        }
        // Can't insert before non-child node
        throw new DOMException(
            DOMException.NOT_FOUND_ERR,
            "The given node is not a child of this document"
        );
    }

    /**
     * Internal method to determine the child index of a given Node.
     *
     * @param childNode The node to get the index of.
     *
     * @return The index of the given Node.
     */
    int indexOfChild(Node childNode) {
        // Converts to the numbering used by item(): the doctype is 0, the root is last, and
        // underlying children shift by one when a doctype exists. Example: with a doctype and two
        // underlying children, the second child is 1 + 1 = 2 and the root is 3.
        DocumentType doctype = getDoctype();
        if (childNode == doctype) {
            return 0;
        }
        if (childNode == getDocumentElement()) {
            return getLength() - 1;
        }
        return indexOfNode(childNode) + (doctype != null ? 1 : 0);
    }

    public Node removeChild(Node oldChild) {
        checkValid();
        // A null child is reported as not found rather than failing later.
        if (oldChild == null) {
            throw new DOMException(
                DOMException.NOT_FOUND_ERR,
                "Cannot remove a null element"
            );
        }
        // Only processing instructions may be removed. The doctype and root element always stay.
        if (oldChild.getNodeType() != PROCESSING_INSTRUCTION_NODE) {
            throw new DOMException(
                DOMException.NOT_SUPPORTED_ERR,
                "Cannot remove unless it's a ProcessingInstruction"
            );
        }
        // Index in the children of the underlying document, without the doctype
        int index = indexOfNode(oldChild);
        // The entry is removed from the underlying children directly.
        Vector children = document.getChildren();
        children.removeElementAt(index);
        ProcessingInstructionNode pi = (ProcessingInstructionNode)oldChild;
        pi.linked = false;
        // The source is read before it is cleared, so target and data are copied into the now
        // unlinked node.
        XmlElement xml = (XmlElement) pi.source;
        pi.source = null;
        pi.data = xml.getData();
        pi.target = xml.getTarget();
        pi.setParent((NodeBase) null);
        return pi;
    }

    /**
     * Replace the given refChild with the given newChild. The refChild is
     * returned if replacement is succesfull.
     *
     * You can only replace ProcessingInstruction nodes in a document.
     *
     * @param newChild The new Node.
     * @param refChild The node to replace.
     *
     * @return The replaced node.
     *
     * @throws org.w3c.dom.DOMException
     */
    public Node replaceChild(Node newChild, Node refChild)
    throws DOMException {
        checkValid();
        // The new node is inserted before refChild is removed, because refChild serves as the
        // position anchor.
        insertBefore(newChild, refChild);
        removeChild(refChild);
        return refChild;
    }

    /**
     * The number of child nodes: the root element, the doctype if present
     * and the children of the underlying document.
     *
     * @return The number of child nodes.
     */
    public int getLength() {
        checkValid();
        // The root element is always counted, so the length is never below 1. Example: a doctype
        // and two underlying children give 4.
        int result = 1;  // Root element

        if (getDoctype() != null) {
            result++;
        }
        result += document.getChildren().size();

        return result;
    }

    /**
     * Get the child at the given index. The doctype, if present, comes
     * first and the root Element comes last; the children of the underlying
     * document lie between them.
     *
     * @param index The index of the Node to return.
     *
     * @return The found Node or null.
     */
    public Node item(int index) {
        checkValid();
        int size = getLength();
        
        // Out-of-range indexes return null instead of throwing.
        if ( index<0 || index>=size ) {
            return null;
        }

        DocumentType doctype = getDoctype();

        if ( index==0 && doctype!=null ) {
            return  doctype;
        }

        // This check comes after the doctype case. A document of length 1 thus returns the root at
        // index 0.
        if ( index==size-1 ) {
            return getDocumentElement();
        }

        // Shift past the doctype to index into the underlying children. Example: with a doctype,
        // item(1) reads underlying child 0.
        if ( doctype!=null ) {
            index--;
        }
        return ((XmlElement)document.getChildren().elementAt(index)).getDomNode();
    }

    public com.zalbenix.text.XmlDocument getEngine() {
        checkValid();
        return document;
    }

    public void write(int offset, Writer writer)
    throws IOException {
        super.write(offset, writer);
        // Children are written one level deeper than the document node.
        offset++;
        for (int i = 0; i < getLength(); i++) {
            ((NodeBase)item(i)).write(offset, writer);
        }
    }

    protected String describe() {
        return super.describe() +
            " -- MDocument {"+
            "doc: "+document+
            ", doctype: "+doctype+
            ", root: "+documentElement+
            ", domImpl: "+implementation+
            "}";
    }

    /**
     * Access the DOM configuration of this document. Not implemented yet.
     *
     * @return nothing.
     */
    public DOMConfiguration getConfig() {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Config is not supported yet");
    }

    /**
     * Get the encoding this document uses.
     *
     * @return The encoding of this document.
     */
    public String getActualEncoding() {
        // No checkValid here; getEncoding performs it.
        return getEncoding();
    }

    /**
     * Set an encoding to this document. Same as setEncoding, which is not
     * supported.
     *
     * @param encoding Encoding to be set for this document.
     */
    public void setActualEncoding(String encoding) {
        // Always ends in the NOT_SUPPORTED_ERR thrown by setEncoding.
        setEncoding(encoding);
    }

    /**
     * Get the encoding this document uses.
     *
     * @return The encoding of this document.
     */
    public String getEncoding() {
        checkValid();
        return document.getInputInfo().getEncoding();
    }

    /**
     * Set the encoding for this document. Not implemented yet.
     *
     * @param encoding The encoding to be set.
     */
    public void setEncoding(String encoding) {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported yet");
    }

    /**
     * Get the standalone property of this document. Not implemented yet.
     *
     * @return false
     */
    public boolean getStandalone() {
        checkValid();
        return false;
    }

    /**
     * Set the standalone property of this document. Not implemented yet.
     *
     * @param standalone The standalone property of this document.
     */
    public void setStandalone(boolean standalone) {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Standalone is not supported yet");
    }

    /**
     * Get the version of the XML spec supported by this document.
     *
     * @return "1.0"
     */
    public String getVersion() {
        // Fixed value, returned without a validity check.
        return "1.0";
    }

    /**
     * Set the version of the XML spec to be used by this document. Not
     * implemented yet.
     *
     * @param anXmlVersion The new version to be set.
     */
    public void setVersion(String anXmlVersion) {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported yet");
    }

    /**
     * Return the value of the strictErrorChecking property. Not implemented
     * yet.
     *
     * @return true.
     */
    public boolean getStrictErrorChecking() {
        checkValid();
        return true;
    }

    /**
     * Set the value of the strictErrorChecking property of this document. Not
     * implemented yet.
     *
     * @param strictErrorChecking The new value of the property.
     */
    public void setStrictErrorChecking(boolean strictErrorChecking) {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "This property is always true");
    }

    /**
     * Get the document URI of the current document.
     *
     * @return The current document URI.
     */
    public String getDocumentURI() {
        checkValid();
        ChosenResource resource = document.getInputInfo().getResource();
        // Null when the input has no chosen resource.
        return resource!=null?resource.getSystemID():null;
    }

    /**
     * Set the document URI of the current document. Not supported.
     *
     * @param docUri The new document URI to be set.
     */
    public void setDocumentURI(String docUri) {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "This property is always true");
    }

    /**
     * Adopt (Import) a node to this document.
     *
     * @param source The node to adopt.
     *
     * @return The imported node.
     */
    public Node adoptNode(Node source) {
        checkValid();
        // Adoption copies the node deeply through importNode. The given node is not removed from
        // its own tree.
        return importNode(source, true);
    }

    /**
     * Normalize the document. Not supported.
     */
    public void normalizeDocument() {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "This property is always true");
    }

    /**
     * Rename a node inside this document. Not supported.
     *
     * @param n The node to rename.
     * @param ns The new namespace of the node.
     * @param qualifiedName The new qualified name of the node.
     *
     * @return nothing.
     */
    public Node renameNode(Node n, String ns, String qualifiedName)
    throws DOMException {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not supported yet");
    }

    // DOM level 3 names of Java 17 for the methods above
    public DOMConfiguration getDomConfig() { return getConfig(); }
    public String getInputEncoding() { return getActualEncoding(); }
    public String getXmlEncoding() { return getEncoding(); }
    public boolean getXmlStandalone() { return getStandalone(); }
    public void setXmlStandalone(boolean standalone) { setStandalone(standalone); }
    public String getXmlVersion() { return getVersion(); }
    public void setXmlVersion(String version) { setVersion(version); }
}
