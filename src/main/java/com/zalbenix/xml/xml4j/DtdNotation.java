package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.TXNotation;
import com.zalbenix.xml.XMLNotation;

/**
 * Like the TXNotation class, but with SystemID of the notation,
 * so dtd-subsets can be validated too, and similar notation
 * declarations.
 */
public class DtdNotation extends TXNotation implements XMLNotation  {
	ExternalID externalId = null;
	
	public DtdNotation( String name, ExternalID id)
	{
		super(name, id);
		externalId = id;
	}
	
	
	
	
	protected boolean equalStrings( String a, String b){
		// Two nulls are equal; null and a non-null value are not.
		if ( a == null){
			if ( b != null){
				return false;
			} else {
				return true;
			}
		}
		if (!a.equals( b)){
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns false as soon as any one of name, system id or public id matches, so true only when
	 * all three differ.
	 */
	public boolean differsFrom(com.ibm.xml.parser.TXNotation notation) {
		if ( equalStrings( notation.getNodeName(), getNodeName())){
			return false;
		}
		if ( equalStrings( notation.getSystemId(), getSystemId())){
			return false;
		}
		if ( equalStrings( notation.getPublicId(), getPublicId())){
			return false;
		}
		return true;
	}
	


	/**
	 * Returns the externalId.
	 * @return ExternalID
	 */
	public ExternalID getExternalID() {
		return externalId;
	}
	
    /**
     * Returns an empty type name.
     */
    public String getTypeName(){
        return "";
    }

	/**
	 * @see org.w3c.dom.Node#getLocalName()
	 */
	public String getLocalName() {
		return getNodeName();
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

	/**
	 * @see org.w3c.dom.Notation#getPublicId()
	 */
	public String getPublicId() {
		return externalId.getPubidLiteral();
	}

	/**
	 * @see org.w3c.dom.Notation#getSystemId()
	 */
	public String getSystemId() {
		return externalId.getSystemLiteral();
	}

	/**
	 * @see org.w3c.dom.Node#isSupported(String, String)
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
	 * Sets the externalId.
	 * @param externalId The externalId to set
	 */
	public void setExternalId(ExternalID externalId) {
		this.externalId = externalId;
	}


	/**
	 * @see org.w3c.dom.Node#setPrefix(String)
	 */
	public void setPrefix(String prefix) {

	}

	/**
	 * Replaces the public id, keeping the system id.
	 */
	public void setPublicId(String publicId) {
		// Replaces the stored id with a new object; the ExternalID given to the superclass
		// constructor is not changed.
		externalId = new ExternalID(publicId, externalId.getSystemLiteral());
	}
	/**
	 * Replaces the system id, keeping the public id.
	 */
	public void setSystemId(String systemId) {
		externalId = new ExternalID( externalId.getPubidLiteral(), systemId);
	}
	
}
