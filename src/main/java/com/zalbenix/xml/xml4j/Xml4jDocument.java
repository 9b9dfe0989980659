/*
 * Extends xml4j's TXDocument so that each DTD it creates is a ContentModelDtd linked back to this
 * document as its factory. Namespace-aware creation, getElementById, getElementsByTagNameNS and
 * importNode return null. Version, URI, encoding, namespace and prefix queries return empty
 * strings, supports returns false, and normalize and setPrefix do nothing.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.TXDocument;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*******************************************************************
 * Xml4jDocument 
 *
 *******************************************************************/
public class Xml4jDocument extends TXDocument  {
	/**
	 * @see org.w3c.dom.Document#createAttributeNS(java.lang.String, java.lang.String)
	 */
	public Attr createAttributeNS(String arg0, String arg1) {
		return null;
	}

	public DTD createDTD() {
		// Both createDTD overloads set the factory to this document before returning, so a DTD
		// from either path refers back to the document that made it.
		ContentModelDtd d = new ContentModelDtd();
		d.setFactory(this);
		return d;
	}

	public DTD createDTD(String arg0, ExternalID arg1) {
		// The DTD name and external id are passed to ContentModelDtd unchanged.
		ContentModelDtd d = new ContentModelDtd(arg0, arg1);
		d.setFactory(this);
		return d;
	}

	/**
	 * @see org.w3c.dom.Document#createElementNS(java.lang.String, java.lang.String)
	 */
	public Element createElementNS(String arg0, String arg1) {
		return null;
	}

	/** 
	 * @see org.w3c.dom.Document#getElementById(java.lang.String)
	 */
	public Element getElementById(String arg0) {
		return null;
	}

	/** 
	 * @see org.w3c.dom.Document#getElementsByTagNameNS(java.lang.String, java.lang.String)
	 */
	public NodeList getElementsByTagNameNS(String arg0, String arg1) {
		return null;
	}

	public String getXmlVersion() {
		return "";
	}


	/**
	 * @see org.w3c.dom.Node#getLocalName()
	 */
	public String getLocalName() {
		// With no namespace support, the local name is the node name.
		return getNodeName();
	}



	/**
	 * @see org.w3c.dom.Node#getNamespaceURI()
	 */
	public String getNamespaceURI() {
		return("");
	}

	/**
	 * @see org.w3c.dom.Node#getPrefix()
	 */
	public String getPrefix() {
		return "";
	}
	
	public String getDocumentURI() {
		return "";
	}

	public String getInputEncoding() {
		return "";
	}
	
	/**
	 * @see org.w3c.dom.Document#importNode(org.w3c.dom.Node, boolean)
	 */
	public Node importNode(Node arg0, boolean arg1) {
		return null;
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
	

	/**
	 * @see org.w3c.dom.Node#supports(java.lang.String, java.lang.String)
	 */
	public boolean supports(String arg0, String arg1) {
		// Reports every feature as unsupported.
		return false;
	}
}
