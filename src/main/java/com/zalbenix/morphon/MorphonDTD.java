/*
 * An RDF description of a DTD, holding its URL, a title text, and two lists of file paths: one for
 * editor XSLs and one for processing XSLs. The constructor reads these from an RDF Description
 * element and resolves values beginning with '/' against basePath. toXML writes the same structure
 * back out as an RDF document. Both lists store only the getFile() string of each URL and reject
 * entries whose string is already present.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class MorphonDTD
  implements MorphonRDF {

  String descr;
  URL uri;
  // Containing the EXSLs (webURIs) that can be used to edit this MorphonDTD
  Vector exsl;
  // Containing the XSLs (webURIs) that can be used to process this MorphonDTD
  Vector xsl;

  public boolean containsXSL (URL nm) {
    // Compares only the file part, so two URLs with different hosts but the same path count as the
    // same entry.
    return xsl.contains(nm.getFile());
  }

  public void addXSL (URL nm) {
    if (!containsXSL(nm)) {
      xsl.addElement(nm.getFile());
    }
  }

  public boolean containsEXSL (URL nm) {
    return exsl.contains(nm.getFile());
  }

  public void addEXSL (URL nm) {
    if (!containsEXSL(nm)) {
      exsl.addElement(nm.getFile());
    }
  }

  public URL getURI() { return uri; }

  public String toString() {
    return getPresentationName();
  }

  public String getPresentationName() {
    // For example, a file of /dtds/book.dtd gives book.dtd; when there is no slash, lastIndexOf
    // returns -1 and the whole string is kept.
    String pn = uri.getFile();
    int cnt = pn.lastIndexOf("/");
    pn = pn.substring(cnt+1);
    return pn;
  }

  public String getDescr() { return descr; }

  public void setDescr(String descr) { this.descr = descr; }

  public void publishRDF(MorphonGate mg) {
  }

  public TXDocument toXML() {
    TXDocument txd = new TXDocument();
    txd.setVersion("1.0");
    TXElement txl = getRootElement();
    txd.appendChild(txl);
    // Make this the Description
    TXElement txe = new TXElement(MorphonGate.DESCRIPTION_ELEMENT);
    // Only the URL's file part is written, so protocol and host are lost; reading it back without
    // a basePath fails, because a bare path is not an absolute URL.
    txe.setAttribute(MorphonGate.ABOUT_ATTRIBUTE, uri.getFile());
    txl.appendChild(txe);
    // Add the presentation name to it
    TXElement txe2 = new TXElement(MorphonGate.TITLE_ELEMENT);
    txe2.appendChild(new TXText(descr));
    txe.appendChild(txe2);
    // Create the ApplicableEditorXsls element 
    txe2 = new TXElement(MorphonGate.APPLICABLEEDITORXSL_ELEMENT);
    txe.appendChild(txe2);
    // Make the bag element
    TXElement txe3 = new TXElement(MorphonGate.BAG_ELEMENT);
    txe2.appendChild(txe3);
    // Each stored editor path becomes one li element inside the bag, with the path as its resource
    // attribute.
    for (int i = 0; i < exsl.size(); i++) {
      // Make the individual editors
      TXElement txe4 = new TXElement(MorphonGate.LI_ELEMENT);
      txe4.setAttribute(MorphonGate.RESOURCE_ATTRIBUTE, (String) (exsl.elementAt(i)));
      txe3.appendChild(txe4);
    }
    // Create the ApplicableXsls element 
    txe2 = new TXElement(MorphonGate.APPLICABLEXSLS_ELEMENT);
    txe.appendChild(txe2);
    // Make the bag element
    txe3 = new TXElement(MorphonGate.BAG_ELEMENT);
    txe2.appendChild(txe3);
    for (int i = 0; i < xsl.size(); i++) {
      // Make the individual xsls
      TXElement txe4 = new TXElement(MorphonGate.LI_ELEMENT);
      txe4.setAttribute(MorphonGate.RESOURCE_ATTRIBUTE, (String) xsl.elementAt(i));
      txe3.appendChild(txe4);
    }
    return txd;
    } // toXML

  TXElement getRootElement() {
    TXElement txl = new TXElement(MorphonGate.RDF_ELEMENT);
    // Declares the RDF and Zalbenix namespaces on the root, so the prefixed element names used
    // below can be resolved.
    txl.setAttribute(MorphonGate.RDF_NAMESPACE, MorphonGate.RDF_NAMESPACE_URL);
    txl.setAttribute(MorphonGate.ZALBENIX_NAMESPACE, MorphonGate.ZALBENIX_NAMESPACE_URL);
    return txl;
  }

  public MorphonDTD (TXElement txe, String basePath) throws MalformedURLException {
    super();
    exsl = new Vector();
    xsl = new Vector();
    String about = new String(txe.getAttribute(MorphonGate.ABOUT_ATTRIBUTE));
    URL nurl;
    // Unlike the two list elements below, the title element is not checked for null, so it must be
    // present.
    TXElement txl = txe.getElementNamed(0, null, MorphonGate.TITLE_ELEMENT);
    descr = new String(txl.getText());
    // basePath and about are joined by plain concatenation, so a basePath ending in '/' produces a
    // doubled slash. A malformed URL here is thrown out of the constructor.
    if (about.startsWith("/") && (basePath != null)) { nurl = new URL(basePath + about); }
    else nurl = new URL(about);
    uri = nurl;
    // Try to get the objects out
    // Getting The editorXsls
    txl = txe.getElementNamed(0, null, MorphonGate.APPLICABLEEDITORXSL_ELEMENT);
    if (txl != null) {
      TXElement[] txla = txl.searchDescendantsAll(0, null, MorphonGate.LI_ELEMENT);
      for (int i = 0; i < txla.length; i++) {
	String s = txla[i].getAttribute(MorphonGate.RESOURCE_ATTRIBUTE);
	// Entries without a resource attribute are skipped, and malformed ones are silently dropped,
	// while a bad about value makes construction fail.
	if (s == null) continue;
	try {
	  if (s.startsWith("/") && (basePath != null)) { nurl = new URL(basePath + s); }
	  else nurl = new URL(s);
	  // addEXSL keeps only the file part and ignores a path that is already listed, so duplicate
	  // li entries collapse into one.
	  addEXSL(nurl);
	} catch (MalformedURLException mue) {
	}
      }
    }
    // Getting The declared Xsls
    txl = txe.getElementNamed(0, null, MorphonGate.APPLICABLEXSLS_ELEMENT);
    if (txl != null) {
      TXElement[] txla = txl.searchDescendantsAll(0, null, MorphonGate.LI_ELEMENT);
      for (int i = 0; i < txla.length; i++) {
	String s = txla[i].getAttribute(MorphonGate.RESOURCE_ATTRIBUTE);
	if (s == null) continue;
	try {
	  if (s.startsWith("/") && (basePath != null)) { nurl = new URL(basePath + s); }
	  else nurl = new URL(s);
	  // Same resolution and duplicate rules as for the editor list, but the path goes into the
	  // processing XSL list.
	  addXSL(nurl);
	} catch (MalformedURLException mue) {
	}
      }
    }
  } // constructor
 
} // class MorphonDTD
