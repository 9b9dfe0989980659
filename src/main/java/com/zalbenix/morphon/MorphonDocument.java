/*
 * Holds one repository document's title, URL, optional DTD URL and optional doctype, which the
 * constructor reads from an RDF description element. toXML writes the about path and title back as
 * an RDF document. publishRDF hands the object to a MorphonGate, which stores it in the content
 * repository at a path derived from the URL's file part.
 */
package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;
import com.ibm.xml.parser.TXText;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class represents a document
 * from the document repository -- In RDF 
 * it would be given by <:document> which has DC metadata plus
 *   <:URI> <:dtdURI> <:Doctype>
 *
 *
 */


public class MorphonDocument implements MorphonRDF
{
        String descr, doctype;
	URL uri,dtduri;

	public URL getURI() {
		return uri;
	}

	public URL getDTDURI() {
		return dtduri;
	}
	/**
	 * @return the public DTD or null
	 */
	public String getDoctype() {
		return doctype;
	}

        public String toString() {
          return getDescr();
        }

	public String getPresentationName() {
          // This returns the last path segment: "/docs/a.xml" gives "a.xml", and a path with no
          // slash is returned whole because lastIndexOf gives -1.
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
			// Any failure while computing the path or storing is printed to standard error and not
			// rethrown.
			g.putADescr(MorphonGate.REPO_CONTENT, g.computePath(MorphonGate.REPO_CONTENT, getURI().getFile()), this);
		} catch(Exception e) {
			System.err.println("MorphonDocument.publishRDF failed");
		}
        }

  public TXDocument toXML() 
  {
    TXDocument document = new TXDocument();
    document.setVersion("1.0");
    
    TXElement root = getRootElement();
    document.appendChild(root);
    
    TXElement description = new TXElement(MorphonGate.DESCRIPTION_ELEMENT);
    // Only the URL's file part is written as the about value; the DTD URI and doctype are not
    // written.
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
     
        public MorphonDocument(TXElement description, String baseURI) throws MalformedURLException {
          String aboutURI = new String(description.getAttribute(MorphonGate.ABOUT_ATTRIBUTE));
          TXElement childtext = 
                 description.getElementNamed(0, null, MorphonGate.TITLE_ELEMENT);
          // The title child is read without a null check, so the description must contain one.
          descr = new String(childtext.getText());
          // If the about value starts with a slash and the base is non-null, it is appended to the
          // base: base B with "/docs/a.xml" gives B/docs/a.xml. Any other value must already be a
          // full URL, or MalformedURLException ends construction.
          if( aboutURI.startsWith("/") && baseURI!=null ) {
            uri = new URL(baseURI + aboutURI);
          }
          else {
            uri = new URL(aboutURI);
          }
      // get the dtdURI 
          TXElement dtduriel =
                 description.getElementNamed(0, null, MorphonGate.DTDURI_ELEMENT);
          if(dtduriel != null ) {
            String dtdURI = new String(dtduriel.getText());
	    // An unparsable DTD URI is ignored and leaves dtduri null, while a bad about URI aborts
	    // construction.
	    try {
                if(dtdURI.startsWith("/") && baseURI!=null ) {
                  dtduri = new URL(baseURI + dtdURI);
                }
                else {
                  dtduri = new URL(dtdURI);
                }
	    } catch(Exception e) {}

          }
      // get the doctype
          TXElement doctypeel =
                 description.getElementNamed(0, null, MorphonGate.DOCTYPE_ELEMENT);
          if(doctypeel != null ) {
            doctype = new String(doctypeel.getText());
          }


        }
}
