package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * This class implements the L3 DOM Element interface. Every method checks
 * first for the validity of this ElementNode. Else a DOMException is thrown.
 */
public class ElementNode extends ContainerNodeBase 
implements Element {

    protected String tagName;
    protected String namespaceUri;
    protected String prefix;
    /**
     * Created lazily by getAttributes. Every attribute method calls it first, so the map is
     * non-null from then on.
     */
    protected AttributeMap attributes;

    /**
     * Create a new linked Element.
     *
     * @param document The document to link to.
     * @param engEl The XML Element.
     */
    protected ElementNode(XmlDocument document, Element2 engEl) {
        // Linked constructor: name, namespace and prefix come from the element.
        super(document, engEl);
    }

    /**
     * Create a new unlinked Element.
     *
     * @param document The document to create this Element in.
     * @param tagName The tag name of the Element.
     */
    protected ElementNode(XmlDocument document, String tagName) {
        this(document, null, tagName, null);
    }

    /**
     * Create a new unlinked Element.
     *
     * @param document The document to create this Element.
     * @param namespace The namespace of this Element.
     * @param qname The name of this Element.
     * @param prefix The prefix of this Element.
     */
    protected ElementNode(
        XmlDocument document,
        String namespace,
        String qname,
        String prefix
    ) {
        super(document);
        this.tagName = qname;
        this.namespaceUri = namespace;
        this.prefix = prefix;
    }

    /**
     * Create a new unlinked Element by cloning another Element.
     *
     * @param edoc The document to create this Element in.
     * @param element The Element to clone.
     * @param deep Also clone the subtree with this Element.
     */
    protected ElementNode(XmlDocument edoc, Element element, boolean deep) {
        this(
            edoc,
            element.getNamespaceURI(),
            element.getLocalName(),
            element.getPrefix()
        );
        // The attribute map is built from the given element's attributes.
        attributes = new AttributeMap(this, element.getAttributes());
        if ( deep ) {
            NodeList childs = element.getChildNodes();
            for ( int i=0 ; i<childs.getLength() ; i++ ) {
                // Each child is imported through edoc and then appended, so the whole copied
                // subtree belongs to edoc.
                appendChild(edoc.importNode(childs.item(i), deep));
            }
        }
    }

    public Node cloneNode(boolean deep) {
        checkValid();
        return new ElementNode(ownerDoc, this, deep);
    }

    public String getLocalName() {
        checkValid();
        // Whether a source is set, not the linked flag, decides where names are read from.
        return source!=null?source.getLocalName():tagName;
    }

    public String getNamespaceURI() {
        checkValid();
        return source!=null?source.getNamespace():namespaceUri;
    }

    public String getPrefix() {
        checkValid();
        return source!=null?source.getPrefix():prefix;
    }

    public String getNodeName() {
        checkValid();
        String lname = getLocalName();
        String prefi = getPrefix();
        // Example: prefix "xs" and local name "element" give "xs:element".
        return prefi==null?lname:prefi+":"+lname;
    }

    public short getNodeType() {
        checkValid();
        return ELEMENT_NODE;
    }

    public boolean hasAttribute(String name) {
        checkValid();
        getAttributes();
        return attributes.getNamedItem(name)!=null;
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) {
        checkValid();
        getAttributes();
        return attributes.getNamedItemNS(namespaceURI, localName)!=null;
    }

    public Attr removeAttributeNode(Attr attr)
    throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        return attributes.removeAttr(attr);
    }

    public Attr setAttributeNode(Attr newAttr)
    throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        return (Attr)attributes.setNamedItem(newAttr);
    }

    public Attr setAttributeNodeNS(Attr newAttr)
    throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        return (Attr)attributes.setNamedItemNS(newAttr);
    }

    public NamedNodeMap getAttributes() {
        checkValid();
        if (attributes==null) {
            attributes = new AttributeMap(this);
        }
        return attributes;
    }

    public boolean hasAttributes() {
        checkValid();
        // True only when at least one attribute is set.
        getAttributes();
        return attributes.getLength()>0;
    }

    public String getAttribute(String name) {
        checkValid();
        getAttributes();
        Node attr = attributes.getNamedItem(name);
        // An absent attribute gives the empty string, not null.
        return (attr!=null?attr.getNodeValue():"");
    }

    public String getAttributeNS(String namespaceURI, String localName) {
        checkValid();
        getAttributes();
        Attr attr = (Attr)attributes.getNamedItemNS(namespaceURI, localName);
        return (attr!=null?attr.getValue():"");
    }

    public void removeAttribute(String name)
    throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        attributes.removeNamedItem(name);
    }

    public void removeAttributeNS(String namespaceURI, String localName)
    throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        attributes.removeNamedItemNS(namespaceURI, localName);
    }

    public void setAttribute(String name, String value)
    throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        AttrNode attr = (AttrNode)attributes.getNamedItem(name);
        if (attr==null) {
            // A new node is created only when none exists. An existing node keeps its identity,
            // and only its value changes.
            attr = new AttrNode(this, name, value);
            attributes.setNamedItem(attr);
        }
        else {
            attr.setValue(value);
        }
    }

    public void setAttributeNS(
        String namespaceURI,
        String localName,
        String value
    ) throws DOMException {
        checkValid();
        checkMutable();
        getAttributes();
        AttrNode attr = (AttrNode)
            attributes.getNamedItemNS(namespaceURI, localName);
        if (attr==null) {
            // The prefix is null, so this attribute's name is its local name alone.
            attr = new AttrNode(
                this,
                namespaceURI,
                localName,
                null,
                value
            );
            attributes.setNamedItemNS(attr);
        }
        else {
            attr.setValue(value);
        }
    }

    public String getTagName() {
        checkValid();
        return getNodeName();
    }

    public Attr getAttributeNode(String name) {
        checkValid();
        getAttributes();
        return (Attr)attributes.getNamedItem(name);
    }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) {
        checkValid();
        getAttributes();
        return (Attr)attributes.getNamedItemNS(namespaceURI, localName);
    }

    public NodeList getElementsByTagName(String name) {
        checkValid();
        return new ElementNodeList(this, name);
    }

    public TypeInfo getSchemaType() {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "getSchemaType is not supported yet");
    }

    public void setIdAttribute(String name) throws DOMException {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "setIdAttribute is not supported yet");
    }

    public void setIdAttributeNS(String namespaceURI, String localName) throws DOMException {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "setIdAttributeNS is not supported yet");
    }

    public void setIdAttributeNode(Attr idAttr) throws DOMException {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "setIdAttributeNode is not supported yet");
    }

    public NodeList getElementsByTagNameNS(
        String namespaceURI,
        String localName
    ) {
        checkValid();
        return new ElementNodeList(this, namespaceURI, localName);
    }

    /**
     * "[morph]" marks a linked element and "[tmp]" an unlinked one.
     */
    public String toString() {
        return "Element "+
            getTagName()+
            (linked?" [morph] ":" [tmp] ")+
            getLength()+
            " child nodes";
    }

    /**
     * Make an actually linked ElementNode unlinked.
     * 
     * @param result Passed on to the superclass.
     */
    protected void materialize(boolean result) {
        checkValid();
        if ( linked ) {
            // The local name, namespace and prefix are copied while still linked, since they are
            // read from the source only then.
            tagName = getLocalName();
            namespaceUri = getNamespaceURI();
            prefix = getPrefix();
            if ( attributes != null ) {
                // Attributes are materialized before the superclass unlinks this element.
                attributes.materialize();
            }
            super.materialize(result);
        }
    }

    /**
     * Attach this ElementNode to an element of the underlying document.
     * The given element provides the tag name from then on.
     * 
     * @param element The element to attach this ElementNode to.
     */
    public void attachTo(Element2 element) throws DOMException {
        checkValid();
        if ( !linked ) {
            super.attachTo(element);
            // The attached element supplies the name from now on.
            tagName = null;
            if (attributes != null) {
                attributes.detach();
            }
        }
    }

    protected TextElement getXmlElement() {
        checkValid();
        return (TextElement)source;
    }

    /**
     * Write this element to text and call all its children
     * recursively.
     * 
     * @param depth The indenting depth.
     * @param writer Character stream to write it to.
     */
    public void write(int depth, Writer writer)
    throws IOException {
        super.write(depth, writer);
        if ( attributes != null ) {
            // Attributes are written one level deeper than the element.
            attributes.write(depth+1, writer);
        }
    }

    /**
     * Return a description of this ElementNode and append it to the
     * description of its ancestor.
     * 
     * @return A description of this ElementNode.
     */
    protected String describe() {
        return super.describe()+
            " -- MElement {"+
            "tagName: "+tagName+
            ", namespace: "+namespaceUri+
            ", attributes: "+attributes+
            ", prefix: "+prefix+
            "}";
    }

    // DOM level 3 names of Java 17 for the methods above
    public TypeInfo getSchemaTypeInfo() { return getSchemaType(); }
    public void setIdAttribute(String name, boolean isId) { setIdAttribute(name); }
    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) { setIdAttributeNS(namespaceURI, localName); }
    public void setIdAttributeNode(Attr idAttr, boolean isId) { setIdAttributeNode(idAttr); }
}
