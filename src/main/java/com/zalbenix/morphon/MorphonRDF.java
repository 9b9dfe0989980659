package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;

import java.net.URL;

/**
 * A common interface : classes implementing MorphonRDF
 * can publish themselves as RDF on the Morphon Document gate
 */




public interface MorphonRDF
{

	/**
	 * The shown implementations use this URL's file part as the RDF about value and as the publish
	 * path.
	 */
	public URL getURI();

	public String getPresentationName();

        public String getDescr();
    
        public void setDescr(String d);

        public void publishRDF(MorphonGate g);

 	TXDocument toXML(); 

}
