/*
 * Describes one stylesheet on the server in RDF terms: its URI, a text description and the file
 * parts of the DTDs it applies to. The constructor reads these from an RDF description element and
 * resolves values that begin with "/" against pbase. toXML writes them back under an RDF root that
 * declares two namespaces.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * This class represents a reference to a Stylesheet file
 * on the Server
 *
 */

public class MorphonXSL implements MorphonRDF {
    String	descr;
    URL		uri;
    Vector      dtd = new Vector();

    public boolean containsDTD(URL dtdl) {
	return this.dtd.contains(dtdl.getFile());
    }

    public void addDTD(URL dtdl) {
	if (!containsDTD(dtdl)) {
	    this.dtd.addElement(dtdl.getFile());
	}
    }

    public URL getURI() {
	return uri;
    }

    public String toString() {
	return getPresentationName();
    }
    
    public String getPresentationName() {
	// For example, the file "/xsl/news.xsl" gives "news.xsl".
	String file = uri.getFile();
	return file.substring(file.lastIndexOf("/")+1);
    }

    public String getDescr() {
	return descr;
    }
    public void setDescr(String ndescr) {
	descr = ndescr;
    }

    /**
     * Does nothing; the stylesheet's RDF is never published from here.
     */
    public void publishRDF(MorphonGate gate) {
    }
    /**
     * Writes the applicable DTDs under APPLICABLEDTDS_ELEMENT, where the constructor reads
     * them from.
     */
    public TXDocument toXML() {
	TXDocument doc = new TXDocument();
	doc.setVersion("1.0");
	TXElement r = getRootElement();
	doc.appendChild(r);
	TXElement desc = new TXElement(MorphonGate.DESCRIPTION_ELEMENT);
	desc.setAttribute(MorphonGate.ABOUT_ATTRIBUTE, uri.toString());
	r.appendChild(desc);
	TXElement title = new TXElement(MorphonGate.TITLE_ELEMENT);
	// descr comes from the title text read by the constructor or from setDescr.
	TXText ttitle = new TXText(this.descr);
	title.appendChild(ttitle);
	desc.appendChild(title);
	TXElement addtds = new TXElement(MorphonGate.APPLICABLEDTDS_ELEMENT);
	desc.appendChild(addtds);
	TXElement adbag = new TXElement(MorphonGate.BAG_ELEMENT);
	addtds.appendChild(adbag);
	for (int i = 0; i < dtd.size(); i++) {
	    TXElement li = new TXElement(MorphonGate.LI_ELEMENT);
	    li.setAttribute(MorphonGate.RESOURCE_ATTRIBUTE, (String)dtd.elementAt(i));
	    adbag.appendChild(li);
	}
	return doc;
    }
    TXElement getRootElement() {
	TXElement r = new TXElement(MorphonGate.RDF_ELEMENT);
	r.setAttribute(MorphonGate.RDF_NAMESPACE, MorphonGate.RDF_NAMESPACE_URL);
	r.setAttribute(MorphonGate.ZALBENIX_NAMESPACE, MorphonGate.ZALBENIX_NAMESPACE_URL);
	return r;
    }
    public MorphonXSL(TXElement desc, String pbase) throws MalformedURLException {
	String  u = new String(desc.getAttribute(MorphonGate.ABOUT_ATTRIBUTE));
	TXElement   t = desc.getElementNamed(0, null, MorphonGate.TITLE_ELEMENT);
	descr = new String(t.getText());

	if (u.startsWith("/") && pbase != null) {
	    uri = new URL(pbase+u);
	} else {
	    uri = new URL(u);
	}
	TXElement adtds = desc.getElementNamed(0, null,
					       MorphonGate.APPLICABLEDTDS_ELEMENT);
	// With no applicable-DTDs element, the stylesheet keeps an empty DTD list.
	if (adtds == null) return;
	TXElement dbag[] = adtds.searchDescendantsAll(0, null, MorphonGate.LI_ELEMENT);
	for (int i = 0 ; i < dbag.length; i++) {
	    String dt = dbag[i].getAttribute(MorphonGate.RESOURCE_ATTRIBUTE);
	    if (dt != null) {
		URL dtdu = null;
		try {
		    if (dt.startsWith("/") && pbase != null) {
			dtdu = new URL(pbase+dt);
		    } else {
			dtdu = new URL(dt);
		    }
		} catch (MalformedURLException e) {
		    // A malformed DTD reference is skipped and the rest are still read.
		    continue;
		}
		this.addDTD(dtdu);
	    }
	}
    }
}
