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
	 * @param arg0
	 */
	public Xml4jAttrDecl(String arg0) {
		super(arg0);
	}


	public Attr getAttributeNodeNS(String arg0, String arg1) {
		return null;
	}

	public Element getElementNS(String arg0, String arg1) {
		return null;
	}

    /** 
     * @see com.zalbenix.xml.XMLAttributeDecl#getAttributeType()
     */
    public int getAttributeType() {
        // Map the xml4j declared type to the XMLAttributeDecl type code
        switch(super.getDeclaredType()) {
        // Codes 1 to 10 become 0, 3, 4, 5, 1, 2, 7, 8, 9 and 6; any other code becomes 10.
        case 1:return 0;  
        case 2:return 3;
        case 3:return 4;  
        case 4:return 5;
        case 5:return 1;  
        case 6:return 2;  
        case 7:return 7;
        case 8:return 8;  
        case 9:return 9;  
        case 10:return 6;
        }   
        return 10;   
    }

	/** 
	 * @see com.zalbenix.xml.XMLAttributeDecl#getDefaultValue()
	 */
	public String getDefaultValue() {
		return super.getDefaultStringValue();
	}

	/** 
	 * @see com.zalbenix.xml.XMLAttributeDecl#getDefaultValueType()
	 */
	public int getDefaultValueType() {
		// Map the xml4j default type to the XMLAttributeDecl default code
		switch(super.getDefaultType()) {
		// Codes -1, 1, 2 and 3 become 12, 11, 14 and 13; any other code becomes 10.
		case -1:return 12;  
		case 1:return 11;
		case 2:return 14;
		case 3:return 13;  
		}   
			return 10;
	}
    
    
    public Element getElementByTagName(String arg0) {
        return null;
    }

    public NodeList getElementsByTagNameNS(String arg0, String arg1) {
        return null;
    }

    /** 
     * @see com.zalbenix.xml.XMLAttributeDecl#getEnumeration()
     */
    public Enumeration getEnumeration() {
        return super.elements();
    }

	public String getNamespaceName() {
		return "";
	}

	/**
	 * @see org.w3c.dom.Node#getLocalName()
	 */
	public String getLocalName() {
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
			return XMLAttributeDecl.names[type];
		}
		else return "";
	}

	public String getNodeValueText() {
		return super.getNodeValue();
	}

	public Node importNode(Node arg0, boolean arg1) {
		return null;
	}

	/**
	 * @see org.w3c.dom.Node#isSupported(java.lang.String, java.lang.String)
	 */
	public boolean isSupported(String arg0, String arg1) {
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
	public void setPrefix(String arg0) {
		
	}
}
