package com.zalbenix.text.dom;

import com.zalbenix.text.TextElement;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

/**
 * This class implements the L3 DOM Attr interface. Every method checks
 * first for the validity of this AttrNode. Else a DOMException is thrown.
 */
public class AttrNode extends NodeBase implements Attr {
    /**
     * Null while the attribute belongs to no element. Lookups of the XML attribute then return
     * null.
     */
    private ElementNode ownerElement;

    /**
     * Together with namespaceURI, this is the key used to find the linked XML attribute, so it
     * stays set while linked.
     */
    private String localName;
    /**
     * Used only while unlinked. A linked attribute reads its value from the XML attribute.
     */
    private String value;

    //If the attr is not linked the namespaceUrl and prefix are stored here.
    private String namespaceURI;
    private String prefix;

    // Did the user give this attribute a value or was it defaulted?
    private boolean specified;

    /**
     * Create a new unlinked AttrNode.
     *
     * @param doc The document to create this Node in.
     * @param namespace Namespace of the Attribute or null.
     * @param qname The qualified name or name of the attribute.
     */
    protected AttrNode(XmlDocument doc, String namespace, String qname) {
        // With a namespace, a prefixed qualified name is split into prefix and local name.
        // specified stays false.
        super(doc);
        namespaceURI = namespace;
        int colon = (namespace!=null)?qname.indexOf(':'):-1;
        if (colon>=0) {
            prefix = qname.substring(0, colon);
            localName = qname.substring(colon+1);
        }
        else {
            localName = qname;
        }
    }

    /**
     * Create a new unlinked AttrNode.
     *
     * @param elem The Element to create this Attribute in.
     * @param name The name or qualified name of this attribute.
     * @param value The value of this attribute.
     */
    protected AttrNode(ElementNode elem, String name, String value) {
        // No namespace and no prefix.
        this(elem, null, name, null, value);
    }

    /**
     * Create a new unlinked AttrNode.
     *
     * @param elem The Element to create this Attribute in.
     * @param namespace Namespace of the Attribute or null.
     * @param name The name or qualified name of this attribute.
     * @param prefix The prefix used in the qualified name or null.
     * @param value The value of this attribute.
     */
    protected AttrNode(
        ElementNode elem,
        String namespace,
        String name,
        String prefix,
        String value
    ) {
        super((XmlDocument)elem.getOwnerDocument());
        ownerElement = elem;
        localName = name;
        this.value = value;
        namespaceURI = namespace;
        this.prefix = prefix;
        // Attributes created for an element count as explicitly set.
        specified = true;
        linked = false;
    }

    /**
     * Create a new unlinked AttrNode from an existing Attr.
     *
     * @param document The Document to create this Attribute in.
     * @param attr The Attribute to clone.
     */
    protected AttrNode(XmlDocument document, Attr attr) {
        super(document);
        localName = attr.getLocalName();
        value = attr.getValue();
        namespaceURI = attr.getNamespaceURI();
        prefix = attr.getPrefix();
        specified = attr.getSpecified();
        // Copies the values of attr. The copy has no owner element.
        linked = false;
    }

    /**
     * Create a new linked AttrNode.
     *
     * @param elem The Element owning the attribute.
     * @param attribute The XML Attribute.
     */
    protected AttrNode(ElementNode elem, Attribute attribute) {
        super((XmlDocument)elem.getOwnerDocument());
        ownerElement = elem;
        localName = attribute.getLocalName();
        namespaceURI = attribute.getNamespace();
        // The value is not copied. While linked, it is read from the XML attribute found by
        // namespace and local name.
        linked = true;
    }

    /**
     * Returns the name of this node. The name of an attribute node is it's
     * qualified name.
     *
     * @return The qualified name of this attribute.
     * @see org.w3c.dom.Node
     * @see org.w3c.dom.Attr
     */
    public String getNodeName() {
        checkValid();
        return getName();
    }

    /**
     * Returns the value of this node, which is the value of the attribute.
     *
     * @return The value of this attribute.
     * @see org.w3c.dom.Node
     * @see org.w3c.dom.Attr
     */
    public String getNodeValue() {
        checkValid();
        return getValue();
    }

    /**
     * Set the node value. Same as setValue.
     *
     * @param value The new value of the Attribute.
     */
    public void setNodeValue(String value) throws DOMException {
        checkValid();
        setValue(value);
    }

    /**
     * Return the type of this Node. For Attribute nodes this is ATTRIBUTE_NODE.
     *
     * @return The nodetype of an attribute.
     * @see org.w3c.dom.Node
     * @see org.w3c.dom.Attr
     */
    public short getNodeType() {
        checkValid();
        return ATTRIBUTE_NODE;
    }

    /**
     * Clone an AttrNode. The clone is unlinked.
     *
     * @param deep Not used.
     *
     * @return A new AttrNode.
     *
     * @see org.w3c.dom.Node#cloneNode
     */
    public Node cloneNode(boolean deep) {
        checkValid();
        // deep is ignored. The copy has no owner element and is unlinked.
        return new AttrNode(ownerDoc, this);
    }

    /**
     * Get the localname of this attribute.
     *
     * @return The localname of this attribute.
     */
    public String getLocalName() {
        checkValid();
        return (linked)?getXmlAttr().getLocalName():localName;
    }

    /**
     * Get the namespace of this attribute.
     *
     * @return The namespace of this attribute.
     */
    public String getNamespaceURI() {
        checkValid();
        return (linked)?getXmlAttr().getNamespace():namespaceURI;
    }

    /**
     * Get the prefix of this Attribute.
     *
     * @return The prefix of this Attribute.
     */
    public String getPrefix() {
        checkValid();
        return (linked)?getXmlAttr().getPrefix():prefix;
    }

    /**
     * Calculate the fully qualified name based on the prefix and local name.
     *
     * @return The fully qualified name of this attribute.
     */
    public String getName() {
        checkValid();
        String pre = getPrefix();
        // Example: prefix "xs" and local name "type" give "xs:type".
        return (pre!=null)?pre+":"+getLocalName():getLocalName();
    }

    /**
     * Get the value of this attribute.
     *
     * @return The value of this attribute.
     */
    public String getValue() {
        checkValid();
        return (linked)?getXmlAttr().getValue():value;
    }

    /**
     * Set the value of this attribute.
     *
     * @param value The new value of this attribute.
     *
     * @throws org.w3c.dom.DOMException
     */
    public void setValue(String value) throws DOMException {
        checkValid();
        // Covers both null and equal strings. In that case nothing is written.
        if ( this.value==value || this.value!=null && this.value.equals(value) ) {
            // No change, so be it
            return;
        }

        // Stored before createXmlAttr, which builds the new XML attribute from this field.
        this.value = value;
        specified = true;
        if (linked) {
            // Linked attribute index has to be updated
            TextElement elem = ownerElement.getXmlElement();
            // The old attribute is looked up before the new one is registered, so the map swaps
            // the exact old object.
            Attribute oldAttr = getXmlAttr();
            // A new attribute object has to be created
            Attribute attr = createXmlAttr();
            // Add it the list of attributes
            ownerElement.attributes.replaceAttribute(
                oldAttr,
                attr,
                this
            );

            // And register it at the document
            ownerDoc.getEngine().registerAttribute(elem, attr);
        }
    }

    /**
     * Create a new XMLnode of type Attr.
     *
     * @return New XML Attr.
     */
    private Attribute createXmlAttr() {
        return ownerDoc.getEngine().getDtd().createXMLAttributeNS(
            ownerElement.getXmlElement(),
            namespaceURI,
            localName,
            value,
            specified
        );
    }

    /**
     * Get the 'real' XML Attribute used in the Document for this AttrNode.
     *
     * @return The connected XML Attribute.
     */
    protected Attribute getXmlAttr() {
        if (ownerElement==null) {
            return null;
        }
        TextElement elem = ownerElement.getXmlElement();

        // Null when the owner element is not backed by an XML element.
        if ( elem == null ) {
            return null;
        }
        return elem.findAttribute(namespaceURI, localName);
    }

    /**
     * Get a boolean which indicates if the declaration of this attribute
     * has a default value.
     *
     * @return true if the declaration has a non-empty default value.
     */
    boolean hasDefaultValue() {
        Attribute attr = getXmlAttr();
        if (attr==null) {
            return false;
        }

        AttributeDeclaration ad = attr.getDeclaration();

        if ( ad == null ) {
            return false;
        }
        else {
            String defaultv = ad.getDefaultValue();
            // An empty default counts as no default.
            if ( defaultv == null || defaultv.length()<=0 ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Get the owner of this AttrNode.
     *
     * @return The Element which owns this Attr.
     */
    public Element getOwnerElement() {
        checkValid();
        return ownerElement;
    }

    /**
     * If this Attribute is part of an Element it's specified flag can
     * differentiate between set values and default values.
     *
     * @return true if the value was set explicitly.
     */
    public boolean getSpecified() {
        checkValid();
        if (linked) {
            // A linked attribute with no owner element reports true.
            return (ownerElement==null) || getXmlAttr().isSpecified();
        }
        return specified;
    }

    public TypeInfo getSchemaType() {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "getSchemaType is not supported yet");
    }

    public boolean getIsId() {
        checkValid();
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "getIsId is not supported yet");
    }

    /**
     * Store this Attribute as a real XMLAttribute in the Document.
     *
     * @param result Whether to register the attribute at the document.
     */
    protected void storeInDocument(boolean result) {
        // Only link when unlinked and the owner has an XML element
        if ( linked || ownerElement==null || ownerElement.getXmlElement()==null ) {
            // Linking needs an owner backed by an XML element. An attribute that is already linked
            // is left alone.
            return;
        }

        // When result is false, the attribute is marked linked without registering. The XML
        // element must then already hold a matching attribute for the linked getters to find.
        if (result) {
            com.zalbenix.text.XmlDocument doc = ownerDoc.getEngine();

            // Create and store the real attribute
            Attribute attr = createXmlAttr();

            // And register it at the document
            doc.registerAttribute(ownerElement.getXmlElement(), attr);
        }
        linked = true;
    }

    /**
     * Load the attributes values from the document Attribute.
     *
     * @param result Whether to unregister the attribute from the document.
     */
    protected void loadFromDocument(boolean result) {
        if (linked) {
            // Values are copied before linked is cleared, since the getters read the XML attribute
            // only while linked.
            Attribute attr = getXmlAttr();

            // Copy all values from the linked attribute
            value = attr.getValue();
            localName = attr.getLocalName();
            specified = attr.isSpecified();
            namespaceURI = attr.getNamespace();
            prefix = attr.getPrefix();

            // Only unregister when the owner still has an XML element
            if (result && ownerElement!=null && ownerElement.getXmlElement()!=null) {
                //Remove it from the document if still linked
                ownerDoc.getEngine().unregisterAttribute(
                    ownerElement.getXmlElement(),
                    namespaceURI,
                    localName
                );
            }
            // From here on the local fields are authoritative.
            linked = false;
        }
    }

    /**
     * Set the owner Element of this AttributeNode.
     *
     * @param element The Element to be set as the owner of this AttributeNode.
     */
    protected void setOwnerElement(ElementNode element)
    throws DOMException {
        // Set the same, return immediately
        if (element==ownerElement && (element==null || element.linked == linked)) {
            // Same owner and same link state: nothing to do.
            return;
        }

        // Can't set directly, you have to use removeAttr and setAttr
        if (ownerElement!=element && ownerElement != null && element != null) {
            // Moving an attribute directly from one element to another is refused.
            throw new DOMException(
                DOMException.INUSE_ATTRIBUTE_ERR,
                "This attribute is already used"
            );
        }

        if (!linked) {
            // The owner is set first, because storeInDocument needs it to find the XML element.
            ownerElement = element;
            // Register as part of the real document
            storeInDocument(true);
        }
        else {
            // We are still linked to the old element
            // Load all properties from the original owner
            loadFromDocument(true);

            // Finally assign the new owner Element.
            ownerElement = element;
        }
    }

    /**
     * Return a description of this Node.
     *
     * @return A description of this Node.
     */
    protected String describe() {
        return super.describe() +
            " -- MAttr {"+
            "ownerElem: "+ownerElement+
            ", name: "+localName+
            ", value: "+value+
            ", nsURI: "+namespaceURI+
            ", prefix: "+prefix+
            ", specified: "+specified+
            "}";
    }

    // DOM level 3 names of Java 17 for the methods above
    public TypeInfo getSchemaTypeInfo() { return getSchemaType(); }
    public boolean isId() { return getIsId(); }
}
