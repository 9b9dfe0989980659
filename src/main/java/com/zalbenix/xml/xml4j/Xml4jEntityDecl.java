/*
 * Adds the project's XMLEntityDecl interface to xml4j's EntityDecl, keeping name, value, notation
 * and external id in the inherited fields. Public and system ids are read from the inherited
 * ExternalID, and their setters replace that object rather than edit it. The extra state kept here
 * is changed only through setters: the resolved flag, encoding, external-declaration flag and
 * cached stream stamp.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.EntityDecl;
import com.ibm.xml.parser.ExternalID;
import com.zalbenix.utils.UniqueStamp;
import com.zalbenix.xml.XMLEntityDecl;

/*******************************************************************
 * Xml4jEntity 
 *
 *******************************************************************/
public class Xml4jEntityDecl extends EntityDecl
        implements XMLEntityDecl {
    //Data
    UniqueStamp streamUid = null;
    /**
     * Starts true, so isResolved reports true until setResolved(false) is called.
     */
    boolean scanned=true;
    /**
     * There is no constructor argument for this flag; it stays false until setExternalDecl is
     * called.
     */
    boolean externalDecl=false;    

    /**
     * Null until setEncoding is called.
     */
    protected String encoding=null;
    
    /**
     * <p>
     * Concrete constructor for external entities
     * </p>
     */
    public Xml4jEntityDecl(String ename, ExternalID exid, boolean param, String ndata) {
        // Name, external id, parameter flag and notation name go to EntityDecl unchanged.
        super(ename, exid, param, ndata);                      
    }

    
    /**
     * <p>
     * Concrete constructor for internal entities
     * </p>
     * 
     */
    public Xml4jEntityDecl(String name, String value, boolean param) {
        // No external id is given, so isExternal() reports false for entities built this way.
        super(name, value, param);
    }

	/**
	 * Null-safe equality: two nulls are equal, and a single null on either side is not.
	 */
	protected boolean equalStrings(String str1, String str2) {
		if (str1==null) {
			if (str2!=null) {
				return false;
			}
			else {
				return true;
			}
		}
		if (!str1.equals(str2)) {
			return false;
		}
		else {
			return true;
		}
	}

    /**
     * Compares kind and all four strings (ids only for external entities); the name and the cached stamp are not compared.
     */
    public boolean isEquivalentTo(EntityDecl decl) {
        if (decl.isParameter()!=isParameter()) {
        	return false;
        }
        if (decl.isExternal()!=isExternal()) {
        	return false;
        }
        
        if (!equalStrings(decl.getValue(),getValue())) {
        	return false;
        }
        // The check above already requires both sides to be external or both internal. Guarding on
        // isExternal() keeps this object's getSystemId and getPublicId, which dereference
        // externalID, from running when externalID is null.
        if (isExternal() && !equalStrings(decl.getSystemId(),getSystemId())) {
        	return false;                	
        }
        if (isExternal() && !equalStrings(decl.getPublicId(),getPublicId())) {
        	return false;
        }
        // Notation names are compared for internal and external entities alike.
        if (!equalStrings(decl.getNotationName(), getNotationName())) {
        	return false;
        }
        return true;
    }
    
	public String getEncoding() {
		return encoding;
	}

	public ExternalID getExternalID() {
		return externalID;
	}
	
	public String getBaseURI() {
		return "";
	}

	/**
	 * @see org.w3c.dom.Node#getLocalName()
	 */
	public String getLocalName() {
		return getNodeName();
	}

	public String getNDATAType() {
		return ndata;
	}

	/**
	 * @see org.w3c.dom.Node#getNamespaceURI()
	 */
	public String getNamespaceURI() {
		return("");
	}


	/**
	 * @see com.zalbenix.xml.XMLEntityDecl#getNotationName()
	 */
	public String getNotationName() {
		return ndata;
	}

	/**
	 * @see org.w3c.dom.Node#getPrefix()
	 */
	public String getPrefix() {
		return ("");
	}

    /**
     * @return public id
     */
    public String getPublicId() {
        // Precondition: the entity must be external. On an internal entity externalID is null, and
        // this and getSystemId throw NullPointerException.
        return externalID.getPubidLiteral();
    }

    public UniqueStamp getCache() {
        return streamUid;
    }

    /**
     * @return system id
     */
    public String getSystemId() {
        return externalID.getSystemLiteral();
    }

	public String getValue() {
		return value;
	}

    /**
     * @return is external
     */
    public boolean isExternal() {
        // An entity counts as external when an ExternalID object is present, whatever strings it
        // holds.
        return (externalID!=null);
    }

    public boolean isExternalDecl() {
        return externalDecl;
    }    

    public boolean isNDATA() {
        return ndata!=null;
    }
    
	/**
	 * @see org.w3c.dom.Node#isSupported(java.lang.String, java.lang.String)
	 */
	public boolean isSupported(String feature, String version) {
		return false;
	}      

    /**
     * @return true if this entity is flagged as scanned
     */
    public boolean isResolved() {
        return scanned;
    }
    
	/**
	 * @see org.w3c.dom.Node#normalize()
	 */
	public void normalize() {
		
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;		
	}

    public void setExternalDecl(boolean value) {
        externalDecl=value;
    }
	
	public void setExternalID(ExternalID exid) {
		this.externalID = exid;		
	}

    public void setNotationName(String notationName) {
        // Stored in ndata, the same field that getNotationName, getNDATAType and isNDATA read.
        ndata=notationName;
    }

	/**
	 * @see org.w3c.dom.Node#setPrefix(java.lang.String)
	 */
	public void setPrefix(String prefix) {
		// noop
	}

    public void setPublicId(String publicId) {
        // Builds a new ExternalID from the new public id and the current system literal. With ids
        // (p, s.dtd), for example, setPublicId("q") yields (q, s.dtd). It needs an existing
        // externalID, so setExternalID is the way to make an internal entity external.
        externalID = new ExternalID(publicId,externalID.getSystemLiteral());
    }

    /**
     * @param scanned
     */
    public void setResolved(boolean scanned) {
        this.scanned=scanned;
    }

    /**
     * @param streamUid
     */
    public void setCache(UniqueStamp streamUid) {
        this.streamUid=streamUid;
    }

    public void setSystemId(String systemId) {
        // The mirror of setPublicId: keeps the current public literal and swaps in the new system
        // id.
        externalID = new ExternalID(externalID.getPubidLiteral(),systemId);
    }
    
    public void setValue(String value) {
        this.value=value;
    }

	
}
