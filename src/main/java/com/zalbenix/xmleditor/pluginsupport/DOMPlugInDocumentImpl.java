package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements a <code>DOMPlugInDocument</code>.
 * A <code>DOMPlugInDocument</code> is a conceptual representation of a
 * <code>PlugInDocument</code> that has been constructed as a DOM tree.
 * @see DOMPlugInDocument
 */
public class DOMPlugInDocumentImpl extends BasePlugInDocument implements DOMPlugInDocument {
    protected Element root;
    protected Document doc;

    /**
     * Makes a <code>DOMPlugInDocument</code> with the given info.
     * @param displayName A name which can be entered in the title of a window.
     * @param rootElementName The name of the root element.
     * @param documentSystemId The system ID of the document.
     * @param doctypeSystemId The System ID of the DTD of the document.
     * @param doctypePublicId The Public ID of the DTD of the document.
     */
    public DOMPlugInDocumentImpl( String displayName, String rootElementName, String documentSystemId, String doctypeSystemId, String doctypePublicId ) {
        super( displayName, rootElementName, documentSystemId, doctypeSystemId, doctypePublicId );
    }

    public Document          getDocumentNode() {
        return doc;
    }
    public void              setDocumentNode( Document doc ) {
        this.doc = doc;
    }
    /**
     * root and doc are set independently. Nothing checks that root belongs to doc.
     */
    public void              setDocumentElement( Element root ) {
        this.root = root;
    }
    /**
     * An explicitly set root takes precedence over doc's own document element. Returns null if
     * neither has been set.
     */
    public Element           getDocumentElement() {
        if ( root != null ) {
            return root;
        }
        else if ( doc != null ) {
            // Return document element
            return doc.getDocumentElement();
        }
        else {
            return null;
        }
    }
}
