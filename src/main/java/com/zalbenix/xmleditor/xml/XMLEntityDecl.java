/*
 * Entity declaration that keeps its own copies of the literal value, external ID and notation name
 * beside the library superclass, and its getters answer from those copies. The internal-value
 * constructor leaves the external ID null, and the external constructor leaves the value null.
 */
package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.EntityDecl;
import com.ibm.xml.parser.ExternalID;

/**
 * Entity declaration that keeps its own value, external ID and notation name.
 *
 */

public class XMLEntityDecl extends EntityDecl{
	String value = null;
	ExternalID externalID = null;
	String ndata = null;


	public String getValue() {
		return value;
	}


	public String getSystemId() {
		return externalID.getSystemLiteral();
	}

	/**
	 * Rebuilds the external ID while keeping its public ID, so externalID must be non-null first;
	 * setPublicId likewise keeps the system ID.
	 */
	public void setSystemId(String id) {
		externalID = new ExternalID(externalID.getPubidLiteral(),id);
	}
	public java.lang.String getPublicId() {
		return externalID.getPubidLiteral();
	}

	public void setPublicId(String id) {
		externalID = new ExternalID(id,externalID.getSystemLiteral());
	}

	public ExternalID getExternalID(){
		return externalID;  
	}

	public void setExternalID(ExternalID e){
		externalID = e;
	}
	/**
	 * True only when an external ID has been set, by the external constructor or setExternalID.
	 */
	public boolean isExternal() {
		return externalID != null;
	}


	public String getNDATAType(){
		return ndata;
	}


	public String getNotationName() {
		return ndata;
	}

	public void setNotationName(String notationName){
		ndata = notationName;
	}

	/**
	 * An entity with a notation name counts as unparsed NDATA.
	 */
	public boolean isNDATA() {
		return ndata != null;
	}

  public void setValue(String value){
      this.value = value;
  }

  public XMLEntityDecl(String id, String value, boolean parameter) {
  	super(id,value,parameter);
    this.value = value;
  }

  public XMLEntityDecl(String id, ExternalID eid, boolean parameter, String ndataType) { 
   super(id, eid,parameter,ndataType);
   this.externalID = eid;
   this.ndata = ndataType;
  }


}
