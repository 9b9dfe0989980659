/*
 * Base for every node of this DOM view over the editor model, and also its own empty NodeList. It
 * keeps the owner MDocument, the backing model element, a read-only flag and whether the node is
 * attached (inDocument). Getters default to null, false, 0 or -1, while appendChild, insertBefore,
 * removeChild, replaceChild, setNodeValue and setPrefix throw HIERARCHY_REQUEST_ERR, so subclasses
 * override what they support. Change tracking is handed to the owner document.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MNode implements Node, NodeList {

	protected boolean readonly = false;
	protected XmlModel.ModelElement element;
	/**
	 * True only for nodes built from a model element; the other two constructors start it false.
	 */
	protected boolean inDocument;
	protected MDocument owner;

	protected MNode() {
		inDocument = false;
	}

	protected MNode(final MDocument doc) {
		owner = doc;
		inDocument = false;
	}
	
	protected MNode(final MDocument doc,final XmlModel.ModelElement el) {
		this.owner = doc;
		this.element = el;
		inDocument = true;
	}

	@Override
	public Node appendChild(final Node newChild) throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	/**
	 * Both change and changes reach through owner, so they need an owning document; isOwned tells
	 * whether one is set.
	 */
	protected void change() {
		owner.change();
	}

	protected int changes() {
		return owner.changes;
	}

	/**
	 * Throws only when readonly is set, for example by setReadOnly(true).
	 */
	protected void checkState() throws DOMException {
		if (readonly) {
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"Node is read only");
		}
	}

	@Override
	public Node cloneNode(final boolean deep) {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,
				"Not allowed for" + this);
	}

	protected Node cloneNodeInternal(final boolean deep, final boolean attribute){
		return null;
	}

	@Override
	public NamedNodeMap getAttributes() {
		return null;
	}

	@Override
	public NodeList getChildNodes() {
		System.err.println("GETCHILDNODES return this");
		return this;
	}

	@Override
	public Node getFirstChild() {
		return null;
	}

	@Override
	public Node getLastChild() {
		return null;
	}

	public int getLength() {
		return 0;
	}

	@Override
	public String getLocalName() {
		return null;
	}

	@Override
	public String getNamespaceURI() {
		return null;
	}

	@Override
	public Node getNextSibling() {
		return null;
	}

	@Override
	public String getNodeName() {
		return null;
	}

	@Override
	public short getNodeType() {
		// -1 matches no DOM node type constant, so subclasses return their own.
		return -1;
	}

	@Override
	public String getNodeValue() throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	@Override
	public Document getOwnerDocument() {
		return owner;
	}

	@Override
	public Node getParentNode() {
		return null;
	}

	@Override
	public String getPrefix() {
		return null;
	}

	@Override
	public Node getPreviousSibling() {
		return null;
	}

	@Override
	public boolean hasAttributes() {
		return false;
	}

	@Override
	public boolean hasChildNodes() {
		return false;
	}

	@Override
	public Node insertBefore(final Node newChild, final Node refChild)
					throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	protected boolean isOwned() {
		return owner != null;
	}

	public boolean isReadOnly() {
		return readonly;
	}

	@Override
	public boolean isSupported(final String feature, final String version) {
		// Feature checks go to the shared MDomImpl instance, so every node gives the same answer.
		return MDomImpl.getInstance().hasFeature(feature, version);
	}

	public Node item(final int index) {
		return null;
	}

	@Override
	public void normalize() {

	}

	@Override
	public Node removeChild(final Node oldChild) throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	@Override
	public Node replaceChild(final Node newChild, final Node oldChild)
					throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	@Override
	public void setNodeValue(final String nodeValue) throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	protected void setOwnerDocument(final Document doc) {
		// The cast means only an MDocument may be passed; any other Document throws
		// ClassCastException.
		owner = (MDocument) doc;
	}

	@Override
	public void setPrefix(final String prefix) throws DOMException {
		throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"Not allowed");
	}

	protected void setReadOnly(final boolean ro) {
		readonly = ro;
	}

	@Override
	public String toString() {
		// Attached nodes print their model element and detached ones their node name, each after
		// the type name from MDomImpl.
		if (inDocument) {
			return "[Node] " + MDomImpl.getTypeStr(getNodeType()) + " :"+ element + "\n";
		} else {
			return "[Fake]" + MDomImpl.getTypeStr(getNodeType()) + " :"+ getNodeName() + "\n";
		}
	}

}
