/*
 * Adapts a Xerces attribute declaration to the com.zalbenix.xml.XMLAttributeDecl interface by
 * subclassing it and reading its inherited fields. Names and value lists are held as integer
 * handles, which are resolved through the SymbolTable passed to the constructor. Type and default
 * codes are translated by switch tables into the interface's codes. DOM-style lookups return null,
 * false or an empty string, and normalize and setPrefix do nothing.
 */
package com.zalbenix.xml.xerces;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.xerces.validators.common.XMLAttributeDecl;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*******************************************************************
 * XercesAttrDecl 
 *
 *******************************************************************/
public class XercesAttrDecl extends XMLAttributeDecl implements com.zalbenix.xml.XMLAttributeDecl {
    //Data
    protected SymbolTable pool;
    
    /**
     * The pool must be the table that issued this declaration's name and enumeration handles.
     * getName and getEnumeration dereference it, so with a null pool they throw
     * NullPointerException.
     */
    public XercesAttrDecl(SymbolTable pool) {
        this.pool=pool;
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
        // Map the Xerces attribute type to the XMLAttributeDecl type code
        switch(type) {
        // The mapping is not a one-to-one copy. Going by the labels in toDebugString, ENUMERATION
        // (2) becomes 6, NMTOKEN (5) becomes 7 and NOTATION (6) becomes 9, while CDATA, ENTITY, ID
        // and IDREF keep 0, 1, 3 and 4.
        case 0:return 0;  
        case 1:return 1;
        case 2:return 6;
        case 3:return 3;  
        case 4:return 4;
        case 5:return 7;  
        case 6:return 9;
        }   
        return 10;   
    }

	/** 
	 * @see com.zalbenix.xml.XMLAttributeDecl#getDefaultValue()
	 */
	public String getDefaultValue() {
		return super.defaultValue;
	}

	/** 
	 * @see com.zalbenix.xml.XMLAttributeDecl#getDefaultValueType()
	 */
	public int getDefaultValueType() {
		// Map the Xerces default type to the XMLAttributeDecl default code
		switch(defaultType) {
		// Xerces default types 0 to 3 map to 13, 11, 14 and 12 in that order, so a defaultType of
		// 1 yields 11. Any other value reaches the fallback below.
		case 0:return 13;  
		case 1:return 11;
		case 2:return 14;
		case 3:return 12;  
		}   
			return 10;
	}

    /**
     * For type 0 this yields, for example, "XercesAttributeDecl, name=lang, type=CDATA"; the
     * default and the value list are left out.
     */
    public String toDebugString() {
        StringBuffer b = new StringBuffer();
            b.append("XercesAttributeDecl");
            b.append(", name="+getName());
            b.append(", type=");
            
        String val=null;
        switch (type) {
        case 0: val="CDATA";break;
        case 1: val="ENTITY";break;
        case 2: val="ENUMERATION";break;
        case 3: val="ID";break;
        case 4: val="IDREF";break;
        case 5: val="NMTOKEN";break;
        case 6: val="NOTATION";break;
        default:val="UNKNOWN";
        }
        
        b.append(val);

        return b.toString();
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
        // A handle of -1 means there is no value list, and the result is then null rather than an
        // empty enumeration.
        if (enumeration==-1) return null;
        // The pool gives the list as a String array, which is copied into a Vector so that a
        // java.util.Enumeration can be returned in array order.
        String[] e = pool.getStringList(enumeration);
        Vector v = new Vector();
        for (int i=0;i<e.length;i++) {
            v.addElement(e[i]);
        }
        return v.elements();
    }

	public String getNamespaceName() {
		return "";
	}

	public String getSchemaType() {
		return "";
	}

    public String getEnumerationText() {
		return "";
    }


	public String getOwnerName() {
		return "";
	}

	public String getDefaultNamespace() {
		return "";
	}

	public String getTypeDescription() {
		return "";
	}

    public String getName() {
        // The name is kept only as the rawname handle of the inherited name, so each call looks it
        // up in the pool again.
        return pool.getString(name.rawname);
    }


	/**
	 * @see com.zalbenix.xml.XMLAttributeDecl#getTypeString(int)
	 */
	public String getTypeString(int type) {
		//Return constant array
		if (type>=0 && type<com.zalbenix.xml.XMLAttributeDecl.names.length) {
			// Indexes the interface's shared names table with the argument, not with this
			// declaration's own type. Negative or too large codes give an empty string instead of
			// an ArrayIndexOutOfBoundsException.
			return com.zalbenix.xml.XMLAttributeDecl.names[type];
		}
		else return "";
	}

	public Node importNode(Node arg0, boolean arg1) {
		return null;
	}

	public boolean isSupported(String arg0, String arg1) {
		return false;
	}

	public void normalize() {
		
	}

	public void setPrefix(String arg0) {
		
	}
}
