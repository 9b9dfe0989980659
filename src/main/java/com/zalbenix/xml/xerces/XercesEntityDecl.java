/*
 * Holds one DTD entity declaration in plain fields. It is built either as an external entity, with
 * public and system ids and an optional notation, or as an internal one with a literal value.
 * Callers also set parser bookkeeping on it through setters: a resolved flag, an encoding, a
 * cached stream stamp and a document fragment. isEquivalentTo compares two declarations through
 * the XMLEntityDecl getters, so it accepts any implementation of that interface. Namespace and
 * prefix queries return empty strings.
 */
package com.zalbenix.xml.xerces;

import com.zalbenix.utils.UniqueStamp;
import com.zalbenix.xml.XMLEntityDecl;

import org.w3c.dom.DocumentFragment;

/*******************************************************************
 * XercesEntityDecl 
 *
 *******************************************************************/
public class XercesEntityDecl
        implements XMLEntityDecl {
    //Data
    String name = null;
    /**
     * Replacement text. It stays null for declarations made with the external constructor until
     * setValue is called.
     */
    String value = null;
    String publicId = null;
    String systemId = null;
    String notationName = null;
    /**
     * Stored by setCache and returned by getCache; this class never creates a stamp itself.
     */
    UniqueStamp streamUid = null;

    /**
     * Starts true, so isResolved reports true until setResolved(false) is called.
     */
    boolean scanned=true;
    boolean parameter=false;
    /**
     * Taken from the constructor argument and reported by isExternalDecl. It is independent of
     * isExternal, which looks only at the ids.
     */
    boolean externalDecl=false;
    
    protected String encoding;

    public final static boolean DEBUG = false;

    protected DocumentFragment fragment;

    /**
     * <p>
     * Concrete constructor for external entities
     * </p>
     * 
     */
    public XercesEntityDecl(String name, String pubid, String sysid, boolean isParameter, String ndata, boolean isExternal) {
        // The value stays null here. Whether the entity counts as external comes from the ids, so
        // passing two null ids gives isExternal() == false whatever isExternal was.
        this.name=name;
        publicId=pubid;                
        systemId=sysid;
        notationName=ndata;
        parameter=isParameter;
        externalDecl=isExternal;
    }
    
    /**
     * <p>
     * Concrete constructor for internal entities
     * </p>
     * 
     */
    public XercesEntityDecl(String name, String value, boolean isParameter, boolean isExternal) {
        // Ids and notation stay null, so isExternal() reports false until setPublicId or
        // setSystemId stores a non-null id.
        this.value=value;
        this.name=name;
        parameter=isParameter;
        externalDecl=isExternal;
    }
    
    /**
     * Null-safe equality: two nulls are equal and a single null is not. For example (null, "a")
     * and ("a", null) both give false.
     */
    protected boolean equalStrings(String str1, String str2) {
        if (str1==null) {
            if (str2!=null) return false;
            else return true;
        }
        if (!str1.equals(str2)) return false;
        else return true;
    }
    
    public boolean isEquivalentTo(XMLEntityDecl decl) {
        // Kind must match before any string is checked: parameter versus general, then external
        // versus internal as derived from the ids.
        if (decl.isParameter()!=isParameter()) return false;
        if (decl.isExternal()!=isExternal()) return false;
        
        // All four strings are compared for every declaration. The name and cached stamp are not
        // compared, so entities with different names but the same content count as equivalent.
        if (!equalStrings(decl.getValue(),getValue())) return false;
        if (!equalStrings(decl.getSystemId(),getSystemId())) return false;                
        if (!equalStrings(decl.getPublicId(),getPublicId())) return false;
		if (!equalStrings(decl.getNotationName(), getNotationName())) return false;
        return true;
    }

	public DocumentFragment getFragment() {
		return fragment;
	}
    
	public String getEncoding() {
		return encoding;
	}
	
	public String getBaseURI() {
		return "";
	}

	public String getLocalName() {
		return getNodeName();
	}

	public String getNamespaceURI() {
		return("");
	}

	public String getNodeName() {
		return name;
	}

	/**
	 * @see com.zalbenix.xml.XMLEntityDecl#getNotationName()
	 */
	public String getNotationName() {
		return notationName;
	}

	public String getPrefix() {
		return ("");
	}

    /**
     * @return public id
     */
    public String getPublicId() {
        return publicId;
    }

    public UniqueStamp getCache() {
   		// Every call writes the entity name and stamp to standard error before returning the
   		// stamp.
   		System.err.println("getStreamUID "+name+"="+streamUid);
        return streamUid;
    }

    /**
     * @return system id
     */
    public String getSystemId() {
        return systemId;
    }

	public String getValue() {
		return value;
	}

    /**
     * @return is external
     */
    public boolean isExternal() {
        // Either id being non-null is enough. An internal entity becomes external after
        // setSystemId("x.dtd"), for example.
        return (publicId!=null || systemId!=null);
    }

    public boolean isExternalDecl() {
        return externalDecl;
    }    

    /**
     * @return is parameter entity
     */
    public boolean isParameter() {
        return parameter;
    }

      
    /**
     * @return true if this entity is flagged as scanned
     */
    public boolean isResolved() {
        // The flag holds the value last passed to setResolved.
        return scanned;
    }
    
    
	public boolean isSupported(String feature, String version) {
		return false;
	}

	public void normalize() {
		
	}

	public void setFragment(DocumentFragment fragment) {
		this.fragment = fragment;
		
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;		
	}
	
	
    public void setNotationName(String notationName) {
        this.notationName=notationName;
    }

	public void setPrefix(String prefix) {
		// noop
	}

    public void setPublicId(String publicId) {
        this.publicId=publicId;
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
    	// Like getCache, this logs the name and new stamp to standard error on every call.
    	System.err.println("setStreamUID "+name+"="+streamUid);
        this.streamUid=streamUid;
    }

    public void setSystemId(String systemId) {
        this.systemId=systemId;
    }
    
    public void setValue(String value) {
        this.value=value;
    }
}
