/*
 * Adapts an editor model element to the W3C DOM Element interface in one of two modes. It is
 * either backed by an ElementNode from the model, with inDocument true and the name read from the
 * model, or detached, holding its own tagName. morphToTmp detaches it: it copies the name, turns
 * each attribute temporary, and with intoTmpDOM also removes the backing element from the
 * XmlDocument. tmpToMorph reattaches it to a given model element and recurses over its children by
 * index. Attributes live in an MAttrMap created only when first needed, so a null map means no
 * attributes; namespace-aware methods return null or false, or do nothing.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLAttributeSet;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.util.Enumeration;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MElement extends MParent implements Element {

	/**
	 * Name of a detached element, read only while element is null; morphToTmp fills it from the
	 * model and tmpToMorph clears it to null.
	 */
	protected String tagName = null;
	/**
	 * Stays null until the first attribute is added, so every reader checks it for null before
	 * use.
	 */
	protected MAttrMap attributes;

	protected MElement(final MDocument doc, final ElementNode element) {
		super(doc, element);
		nbChildren = -1; // nb Children not in sync with real doc
		// The map is only created when the model element has attributes, and each one is wrapped
		// in an MAttr tied to both this node and the model element.
		if (element.getAttributeCount() > 0) {
			XMLAttributeSet atts = element.getAttributeSet();
			attributes = new MAttrMap(this);
			for (Enumeration e = atts.getXMLAttributes(); e.hasMoreElements();) {
				XMLAttribute att = (XMLAttribute) e.nextElement();
				MAttr mAtt = new MAttr(this, att, element);
				attributes.setNamedItem(mAtt);
			}
		}
	}

	protected MElement(final MDocument doc, final String tagName) {
		super(doc);
		this.tagName = tagName;
		// A newly built detached element has no children, so its count starts known at zero rather
		// than at the minus one used for model-backed elements.
		nbChildren = 0;
	}

	@Override
	public Node appendChild(final Node newChild) throws DOMException {
		// Any failure from MParent.appendChild, DOMException included, is printed and turned into
		// a null return instead of reaching the caller.
		try {
			return super.appendChild(newChild);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Node cloneNode(final boolean deep) {
		// The copy is always detached: it is built from the tag name only, never from the model
		// element.
		final MElement n = new MElement(owner,this.getTagName());
		// Attributes are copied even for a shallow clone, and each cloned Attr goes through
		// setAttributeNode, which checks that its owner document is this one.
		for (int i = 0; (attributes != null) && (i < attributes.getLength());i++) {
			Attr natt = (Attr) (attributes.item(i)).cloneNode(deep);
			n.setAttributeNode(natt);
		}
		// Children are cloned only when deep is true, and this loop counts with children.size()
		// rather than nbChildren.
		if ((children != null) && deep) {
			for (int i = 0; i < children.size();i++) {
				Node child = ((Node) children.elementAt(i)).cloneNode(deep);
				n.appendChild(child);
			}
			return n;
		}
		return n;
	}

	@Override
	public String getAttribute(final String name) {
		// Returns null, not the empty string, when the attribute is missing or the element has no
		// attribute map.
		if (attributes != null) {
			Node n = attributes.getNamedItem(name);
			if (n!=null) {
				return n.getNodeValue();
			}
		}
		return null;
	}

	@Override
	public String getAttributeNS(final String namespaceURI,final String localName) {
		return null;
	}

	@Override
	public Attr getAttributeNode(final String name) {
		if (attributes == null) {
			return null;
		}
		return (Attr) attributes.getNamedItem(name);
	}

	@Override
	public Attr getAttributeNodeNS(final String namespaceURI,final String localName) {
		return null;
	}

	@Override
	public NamedNodeMap getAttributes() {
		return attributes;
	}

	protected MNamedNodeMap getDefaultAttributes() {
		return null;
	}

	@Override
	public org.w3c.dom.NodeList getElementsByTagName(final String name) {
		// The search itself is done by MNodeList, which is given this element and the requested
		// name.
		return new MNodeList(this, name);
	}

	@Override
	public org.w3c.dom.NodeList getElementsByTagNameNS(
			final String namespaceURI, final String localName) {
		return null;
	}

	@Override
	protected MChild[] getInsertableNodes() {
		// Inserting an element adds just this one node, as a one-item array.
		return new MChild[] { this };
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
	public String getNodeName() {
		// Model-backed elements read their name from the ElementNode on each call, so a rename in
		// the model shows here; detached ones use the stored tagName.
		if (element != null) {
			return getTagElement().getName();
		} else {
			return tagName;
		}
	}

	@Override
	public short getNodeType() {
		return Node.ELEMENT_NODE;
	}

	@Override
	public String getNodeValue() throws DOMException {
		return null;
	}

	@Override
	public String getPrefix() {
		return null;
	}

	protected ElementNode getTagElement() {
		return (ElementNode) element;
	}

	public String getTagName() {
		if (element != null) {
			return this.getTagElement().getName();
		} else {
			return tagName;
		}
	}

	@Override
	public boolean hasAttribute(final String name) {
		if (attributes != null) {
			return attributes.getNamedItem(name) != null;
		}
		return false;
	}

	@Override
	public boolean hasAttributeNS(final String namespaceURI,final String localName) {
		return false;
	}

	@Override
	protected void morphToTmp(final boolean intoTmpDOM) {
		super.morphToTmp(intoTmpDOM);
		// The name must be copied before element is set to null below, because getTagName reads it
		// from the model while element is still set.
		tagName = getTagName();
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength();i++) {
				MAttr att = (MAttr) attributes.item(i);
				att.turnIntoTmp();
			}
		}
		// Only when intoTmpDOM is true is the backing element removed from its XmlDocument; a
		// failure there is printed and the detach goes on.
		if (intoTmpDOM) {
			XmlDocument xmlDoc = (XmlDocument)element.getDocument();
			try {
				xmlDoc.removeElements(new ModelElement[] {element});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// From here on, getTagName and getNodeName fall back to tagName, and toString marks the
		// node as fake.
		element = null;
		inDocument = false;
	}

	public void removeAttribute(final String name) throws DOMException {
		if (this.readonly) {
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"Element is read only");
		}
		// An element with no attribute map throws NOT_FOUND_ERR for any name.
		if (attributes != null) {
			final MAttr att = (MAttr) attributes.removeNamedItem(name);
			if (inDocument) {
				att.turnIntoTmp();
			}
		} else {
			throw new DOMException(DOMException.NOT_FOUND_ERR,"Attribute not found");
		}
	}

	public void removeAttributeNS(final String namespaceURI,final String localName) throws DOMException {

	}

	@Override
	public Attr removeAttributeNode(final Attr oldAttr) throws DOMException {
		if (readonly) {
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"readonly node");
		}
		// Rejects null or an empty name before the lookup.
		if ((oldAttr == null) || "".equals(oldAttr.getName()))
		 {
			throw new DOMException(DOMException.INVALID_MODIFICATION_ERR,"DOM001 Attribute can't be null or empty or have a null value");
		}
		MAttr attr = null;
		// The lookup is by name, but the match below is by identity, so an equal-named attribute
		// that is a different object is rejected with NOT_FOUND_ERR.
		String name = oldAttr.getNodeName();
		if (attributes != null) {
			attr = (MAttr) attributes.getNamedItem(name);
		}
		if (attr != oldAttr) {
			throw new DOMException(DOMException.NOT_FOUND_ERR,"Attribute node not found");
		}
		attributes.removeNamedItem(attr.getNodeName());
		// Only attributes of an attached element are turned temporary, the same rule
		// removeAttribute follows.
		if (inDocument) {
			attr.turnIntoTmp();
		}
		return attr;
	}

	public void setAttribute(final String name, final String value)throws DOMException {
		if (readonly) {
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"Element is read only");
		}
		MAttr a = null;
		// If an attribute of that name exists, only its value is set; otherwise a new one is made
		// and stored.
		if (attributes != null) {
			a = (MAttr) attributes.getNamedItem(name);
		}
		if (a == null) {
			// A detached element gets an MAttr built from name and value alone; an attached one
			// first adds an XMLAttribute to the owner's XmlDocument so the model holds it too.
			if (element == null) {
				a = new MAttr(this, name, value);
			} else {
				XMLAttribute xAtt = new XMLAttribute(name,value,false);
				XmlDocument xmlDoc = this.owner.getXMLDoc();
				xmlDoc.addAttribute(this.getTagElement(),xAtt);
				a = new MAttr(this, xAtt, element);
			}
			if (attributes == null) {
				attributes = new MAttrMap(this);
			}
			attributes.setNamedItem(a);
		} else {
			a.setValue(value);
		}
	}

	public void setAttributeNS(final String namespaceURI,
					final String qualifiedName,	final String value) throws DOMException {

	}

	@Override
	public Attr setAttributeNode(final Attr newAttr) throws DOMException {
		if (readonly) {
			throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,"node read only");
		}
		if ((newAttr == null) || "".equals(newAttr.getName()))
		 {
			throw new DOMException(DOMException.INVALID_MODIFICATION_ERR,"DOM001 Attribute can't be null or empty or have a null value");
		}
		// Identity check: the attribute must belong to this element's owner document object.
		if (newAttr.getOwnerDocument() != owner) {
			throw new DOMException(DOMException.WRONG_DOCUMENT_ERR,"Attributes comes from another document");
		}
		MAttr replacedAtt = null;
		if (attributes != null) {
			replacedAtt = (MAttr) attributes.getNamedItem(newAttr.getNodeName());
		} else {
			attributes = new MAttrMap(this);
		}
		// A same-named attribute is removed first through removeAttributeNode, so it is turned
		// temporary when this element is attached.
		if (replacedAtt != null) {
			this.removeAttributeNode(replacedAtt);
		}	
		((MAttr)newAttr).setParent(this);
		attributes.setNamedItem(newAttr);
		return newAttr;
	}

	@Override
	public Attr setAttributeNodeNS(final Attr newAttr) throws DOMException {
		return null;
	}

	@Override
	public void setNodeValue(final String nodeValue) throws DOMException {
		// Elements carry no value: setting it throws, while getNodeValue returns null.
		throw new DOMException(DOMException.NO_DATA_ALLOWED_ERR,"setNodeValue not allowed on elements");
	}

	@Override
	public void setPrefix(final String prefix) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR,"Not supported yet.");
	}

	@Override
	protected void tmpToMorph(ModelElement el) throws DOMException {
		// createLazyKids runs before element changes; the loop below then walks the first
		// nbChildren entries of children.
		createLazyKids();
		element = el;
		tagName = null;
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength();i++) {
				MAttr att = (MAttr) attributes.item(i);
				att.turnIntoMorphon();
			}
		}
		// Child i is paired with the model element at index i of el, which must be an
		// ElementContainer, so both child orders have to match; each child reattaches recursively.
		for (int i = 0; i < nbChildren;i++) {
			System.err.println("converting kid:" + i + "/" + nbChildren+  " [rea]:" +el.getClass().getName() );
			ModelElement subEl = (ModelElement) ( (ElementContainer)el).getElement(i);
			MChild kid = (MChild) children.elementAt(i);
			kid.tmpToMorph(subEl);
		}
		inDocument = true;
	}

	@Override
	public String toString() {
		String buf;
		// Children are appended one per line up to nbChildren, so a model-backed element whose
		// count is still -1 lists none.
		if (element == null) {
			buf = "<" + this.tagName + " [fake]>\n";
		} else {
			buf = "<" + this.getTagName() + ">\n";
		}
		for (int i = 0; i < nbChildren;i++) {
			buf = buf + "\n" + children.elementAt(i);
		}
		return buf;
	}

}
