/*
 * Wraps an xml4j AttDef as the project's XMLAttributeDecl. Name, default value and enumerated
 * values are delegated to the inherited AttDef, and its declared and default types are translated
 * into the interface's named constants. Namespace, prefix and owner queries return empty strings,
 * node lookups and importNode return null, and normalize and setPrefix do nothing, so only the
 * declaration data carries meaning.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.AttDef;
import com.zalbenix.xml.XMLAttributeDecl;

import java.util.Enumeration;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*******************************************************************
 * Xml4jAttrDecl 
 *
 *******************************************************************/
public class Xml4jAttrDecl extends AttDef implements XMLAttributeDecl {

	/**
	 * Constructor Xml4jAttrDecl
	 * @param name
	 */
	public Xml4jAttrDecl(String name) {
		// The name is passed to AttDef unchanged.
		super(name);
	}


	public Attr getAttributeNodeNS(String namespaceURI, String localName) {
		return null;
	}

	public Element getElementNS(String namespaceURI, String localName) {
		return null;
	}

    /** 
     * @see com.zalbenix.xml.XMLAttributeDecl#getAttributeType()
     */
    public int getAttributeType() {
        // Map the xml4j declared type to the XMLAttributeDecl type code
        switch(super.getDeclaredType()) {
        // Each xml4j type maps to the interface constant of the same kind, including the plural
        // IDREFS, ENTITIES and NMTOKENS. NAME_TOKEN_GROUP is the one renamed case and becomes
        // DECLAREDTYPE_ENUMERATION.
        case AttDef.CDATA:return XMLAttributeDecl.DECLAREDTYPE_CDATA;  
        case AttDef.ID:return XMLAttributeDecl.DECLAREDTYPE_ID;
        case AttDef.IDREF:return XMLAttributeDecl.DECLAREDTYPE_IDREF;  
        case AttDef.IDREFS:return XMLAttributeDecl.DECLAREDTYPE_IDREFS;
        case AttDef.ENTITY:return XMLAttributeDecl.DECLAREDTYPE_ENTITY;  
        case AttDef.ENTITIES:return XMLAttributeDecl.DECLAREDTYPE_ENTITIES;  
        case AttDef.NMTOKEN:return XMLAttributeDecl.DECLAREDTYPE_NMTOKEN;
        case AttDef.NMTOKENS:return XMLAttributeDecl.DECLAREDTYPE_NMTOKENS;  
        case AttDef.NOTATION:return XMLAttributeDecl.DECLAREDTYPE_NOTATION;  
        case AttDef.NAME_TOKEN_GROUP:return XMLAttributeDecl.DECLAREDTYPE_ENUMERATION;
        }   
        // Any declared type not listed above gives DECLAREDTYPE_UNKNOWN.
        return XMLAttributeDecl.DECLAREDTYPE_UNKNOWN;   
    }

	/** 
	 * @see com.zalbenix.xml.XMLAttributeDecl#getDefaultValue()
	 */
	public String getDefaultValue() {
		// Returns AttDef's default string as is, without translation.
		return super.getDefaultStringValue();
	}

	/** 
	 * @see com.zalbenix.xml.XMLAttributeDecl#getDefaultValueType()
	 */
	public int getDefaultValueType() {
		// Map the xml4j default type to the XMLAttributeDecl default code
		switch(super.getDefaultType()) {
		// Any other code becomes 10.
		case AttDef.NOFIXED:return XMLAttributeDecl.DEFAULTTYPE_NOTFIXED;  
		case AttDef.FIXED:return XMLAttributeDecl.DEFAULTTYPE_FIXED;
		case AttDef.REQUIRED:return XMLAttributeDecl.DEFAULTTYPE_REQUIRED;
		case AttDef.IMPLIED:return XMLAttributeDecl.DEFAULTTYPE_IMPLIED;  
		}   
			// This literal 10 is the same code XercesAttrDecl returns for unmatched default types.
			return 10;
	}
    
    
    public Element getElementByTagName(String name) {
        return null;
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        return null;
    }

    /** 
     * @see com.zalbenix.xml.XMLAttributeDecl#getEnumeration()
     */
    public Enumeration getEnumeration() {
        // No null check or copy is made here; the result is whatever AttDef.elements() returns.
        return super.elements();
    }

	public String getNamespaceName() {
		return "";
	}

	/**
	 * @see org.w3c.dom.Node#getLocalName()
	 */
	public String getLocalName() {
		// The local name is the full node name, with no prefix split.
		return super.getNodeName();
	}

    public String getName() {
        return super.getName();
    }
    
	/**
	 * @see org.w3c.dom.Node#getNamespaceURI()
	 */
	public String getNamespaceURI() {
		return "";
	}

	/**
	 * @see org.w3c.dom.Node#getPrefix()
	 */
	public String getPrefix() {
		return "";
	}

	public String getOwnerName() {
		return "";
	}

	public String getDefaultNamespace() {
		return "";
	}

	/**
	 * @see com.zalbenix.xml.XMLAttributeDecl#getTypeString(int)
	 */
	public String getTypeString(int type) {
		//Return constant array
		if (type>=0 && type<XMLAttributeDecl.names.length) {
			// Uses the same shared names table as XercesAttrDecl and reads the argument, not this
			// declaration's type. Out-of-range codes give an empty string.
			return XMLAttributeDecl.names[type];
		}
		else return "";
	}

	public String getNodeValueText() {
		// Returns the inherited node value unchanged.
		return super.getNodeValue();
	}

	public Node importNode(Node importedNode, boolean deep) {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#isSupported(java.lang.String, java.lang.String)
	 */
	public boolean isSupported(String feature, String version) {
		return false;
	}

	/**
	 * @see org.w3c.dom.Node#normalize()
	 */
	public void normalize() {
		
	}

	/**
	 * @see org.w3c.dom.Node#setPrefix(java.lang.String)
	 */
	public void setPrefix(String prefix) {
		
	}
}
