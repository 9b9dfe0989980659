/*
 * Holds a frontpage's title and URL, read from an RDF description element. URL resolution, XML
 * output and publishing work as in MorphonDocument, but there is no DTD or doctype, and entries
 * are filed under the frontpage repository.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class represents a frontpage
 * from the frontpages repository -- In RDF 
 * it would be given by <:frontpage> which presently has DC metadata plus
 *  <:URI> references from other <:frontpage>s
 *
 */


public class MorphonFrontpage implements MorphonRDF
{
        String descr;
	URL uri;

	public URL getURI() {
		return uri;
	}

        public String toString() {
          // Lists and tree labels show the file name from the URL rather than the title.
          return getPresentationName();
        }

	public String getPresentationName() {
          String f = uri.getFile();
          return (f.substring(f.lastIndexOf("/") + 1));
        }

        public String getDescr() {
          return descr;
        }
    
        public void setDescr(String d) {
          descr = d;
        }

        public void publishRDF(MorphonGate g) {
		try {
			// Failures are printed to standard error and swallowed, so callers cannot tell that a
			// publish failed.
			g.putADescr(MorphonGate.REPO_FRONTPAGE, g.computePath(MorphonGate.REPO_FRONTPAGE, getURI().getFile()), this);
		} catch(Exception e) {
			System.err.println("MorphonFronpage.publishRDF failed");
		}
        }

  public TXDocument toXML() 
  {
    TXDocument document = new TXDocument();
    document.setVersion("1.0");
    
    TXElement root = getRootElement();
    document.appendChild(root);
    
    TXElement description = new TXElement(MorphonGate.DESCRIPTION_ELEMENT);
    description.setAttribute(MorphonGate.ABOUT_ATTRIBUTE, uri.getFile());
    root.appendChild(description);
    
    TXElement title = new TXElement(MorphonGate.TITLE_ELEMENT);
	title.appendChild(new TXText(descr));
	description.appendChild(title);
    return document;
  }

  TXElement getRootElement() 
  {
    TXElement rdfel = new TXElement(MorphonGate.RDF_ELEMENT);
    rdfel.setAttribute(MorphonGate.RDF_NAMESPACE, MorphonGate.RDF_NAMESPACE_URL);
    rdfel.setAttribute(MorphonGate.ZALBENIX_NAMESPACE, MorphonGate.ZALBENIX_NAMESPACE_URL);
    return rdfel;
  }
     
        public MorphonFrontpage(TXElement description, String baseURI) throws MalformedURLException {
          String aboutURI = new String(description.getAttribute(MorphonGate.ABOUT_ATTRIBUTE));
          TXElement childtext = 
                 description.getElementNamed(0, null, MorphonGate.TITLE_ELEMENT);
          // The title child is read without a null check, so the description must contain one.
          descr = new String(childtext.getText());
          // A slash-leading about value with a non-null base is appended to the base; any other
          // value must parse as a full URL.
          if( aboutURI.startsWith("/") && baseURI!=null ) {
            uri = new URL(baseURI + aboutURI);
          }
          else {
            uri = new URL(aboutURI);
          }
        }
}
