/*
 * Overrides the TXDocument factory methods so that content models, DTDs, entity declarations and
 * notations are built as this package's subclasses and bound back to this factory with setFactory.
 * When a target XMLDocument has been set through setFeedMe, the factory also pushes what it
 * creates into that document. Each new DTD goes to setDTD, text read outside entity parsing goes
 * to handleText, and CDATA goes to handleCDATA. setFeedMe must be called before these creating
 * calls for the document to receive them; with no target, the methods only build nodes.
 */
package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.EntityDecl;
import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.TXCDATASection;
import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXNotation;
import com.ibm.xml.parser.TXText;
import com.zalbenix.xmleditor.model.IllegalParsingRequestError;
import com.zalbenix.xmleditor.model.XMLDocument;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;

/**
 *
 * Factory of objects based on the TX_API, is used to create subclasses of the TXentities
 *
 */
public class XMLFactory extends TXDocument {

    /**
     * Document that receives DTDs, text and CDATA as they are created; while it is null, nodes are
     * only built and nothing is forwarded.
     */
    XMLDocument tofeed = null;

    /**
    *  Creates a Content Model that uses this factory
    *
    *  @param    child_num   num of children
    *  @see TXDocument#createContentModel(int)
    */
    public ContentModel createContentModel(int child_num) {
        // Binding the factory lets the model create further objects through these overrides.
        ContentModel cm = new XMLContentModel( child_num );
        cm.setFactory( this );
        return cm;
    }


    /**
    * Creates a Content Model that uses this factory
    *
    *  @param node the content model parsed information
    *  @see TXDocument#createContentModel(com.ibm.xml.parser.CMNode)
    */
    public ContentModel createContentModel( CMNode node ){
        ContentModel cm = new XMLContentModel( node );
        cm.setFactory( this );
        return cm;
    }


    public DTD createDTD() {
        DTD dtd = new XMLDTD();
        dtd.setFactory( this );
        // An IllegalParsingRequestError from setDTD is ignored, so the DTD is still returned even
        // when the document refuses it.
        if (tofeed != null) {
            try {
                tofeed.setDTD((XMLDTD)dtd);
            }
            catch (IllegalParsingRequestError e) {
                // nothing to do
            }
        }
        return dtd;
    }

    public DTD createDTD( java.lang.String s, ExternalID externalID) {
        DTD dtd = new XMLDTD(s,externalID);
        dtd.setFactory( this );
        if (tofeed != null) {
            try {
                tofeed.setDTD((XMLDTD)dtd);
            }
            catch (IllegalParsingRequestError e) {
                // nothing to do
            }
        }
        return dtd;
    }

    public void setFeedMe(XMLDocument p) {
        tofeed = p;
    }

    /**
     * Builds the node with the superclass first. When a target is set, it either forwards the
     * characters ch[start..start+length) as a String or, while the target is parsing an entity,
     * returns null instead of the node.
     */
    public TXText createTextNode( char ch [], int start, int length, boolean ignoreWhiteSpace ) {
        TXText text = super.createTextNode( ch, start, length, ignoreWhiteSpace);
        if (tofeed != null) {
            if (tofeed.isParsingEntity()==false) {
                try {
                    tofeed.handleText(new String(ch, start, length));
                }
                catch (IllegalParsingRequestError e) {
                }
            }
            else {
                text = null;
            }
        }
        return text;
    }

    public CDATASection createCDATASection( String data )
          throws DOMException
    {
        // Unlike text, CDATA is forwarded whether or not an entity is being parsed, and an
        // IllegalParsingRequestError from the document is ignored.
        TXCDATASection cdata=(TXCDATASection)super.createCDATASection(data);
        if (tofeed != null) {
            try {
                tofeed.handleCDATA(data);
            }
            catch (IllegalParsingRequestError e) {
            }
        }
        return cdata;
    }

    public com.ibm.xml.parser.EntityDecl createEntityDecl( String name,
                                                          ExternalID externalID,
                                                      boolean isParameter,
                                                      String text ) {
      EntityDecl ent = new XMLEntityDecl( name, externalID, isParameter, text);
      ent.setFactory( this );
      return ent;

    }

    public com.ibm.xml.parser.EntityDecl createEntityDecl( String name,
                                                      String text,
                                                      boolean isParameter) {
      EntityDecl ent = new XMLEntityDecl( name, text, isParameter );
      ent.setFactory( this );
      return ent;

    }

    public com.ibm.xml.parser.TXNotation createNotation( String name,
                                                    ExternalID externalID) {
      TXNotation nota =  new XMLNotation( name, externalID);
      nota.setFactory( this );
      return nota;

    }

}
