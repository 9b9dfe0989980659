package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

import java.io.InputStream;

import org.xml.sax.EntityResolver;

/**
 * This class represents a document for PlugIn purposes.
 */
public class BasePlugInDocument implements PlugInDocument {

    String displayName;
    String rootElementName;
    String documentSystemId;
    String doctypeSystemId;
    String doctypePublicId;
    String styleDocumentSystemId;
    InputStream styleStream;
    EntityResolver entityResolver;
    /**
     * Stays null until a save succeeds and setSaveSystemID is called.
     */
    String saveSystemId = null;

    /** Don't allow creation without a system ID. */
    private BasePlugInDocument() {

    }

    /**
     * Constructor.
     * @param displayName A name which can be entered in the title of a window.
     * @param rootElementName The name of the element.
     * @param documentSystemId The system ID of the file to be loaded.
     * @param doctypeSystemId The System ID of the DTD of the document to be loaded.
     * @param doctypePublicId The Public ID of the DTD of the document to be loaded.
     */
    public BasePlugInDocument( String displayName, String rootElementName, String documentSystemId, String doctypeSystemId, String doctypePublicId ) {
        // This constructor leaves styleDocumentSystemId null, so there is no styling document.
        this.displayName = displayName;
        this.rootElementName = rootElementName;
        this.documentSystemId = documentSystemId;
        this.doctypeSystemId = doctypeSystemId;
        this.doctypePublicId = doctypePublicId;
    }


    /**
     * Constructor for documents with stylesheet.
     * @param displayName A name which can be entered in the title of a window.
     * @param rootElementName The name of the element.
     * @param documentSystemId The system ID of the file to be loaded.
     * @param doctypeSystemId The System ID of the DTD of the document to be loaded.
     * @param doctypePublicId The Public ID of the DTD of the document to be loaded.
     * @param styleDocumentSystemId The system ID of the styling document.
     */
    public BasePlugInDocument( String displayName, String rootElementName, String documentSystemId, String doctypeSystemId, String doctypePublicId, String styleDocumentSystemId ) {
        this.displayName = displayName;
        this.rootElementName = rootElementName;
        this.documentSystemId = documentSystemId;
        this.doctypeSystemId = doctypeSystemId;
        this.doctypePublicId = doctypePublicId;
        this.styleDocumentSystemId = styleDocumentSystemId;
    }

    /**
     * Returns the PlugIn object that owns this object.
     * @return Always <code>null</code>.
     */
    public XMLEditorPlugIn getPlugIn() {
        // Not tied to a plugin here. Subclasses that belong to a plugin must override this method.
        return null;
    }

    /**
     * Retuens the displayable name of this object.
     * @return A name, suitable for presentation to the user in a title
     *         bar of a view or dialog.
     */
    public String           getDisplayableName() {
        return displayName;
    }

    /**
     * Returns the entity resolver to be used to fetch entities.
     * @return The entity resolver of <code>null</code> if default
     * methods should be used.
     */
    public EntityResolver   getEntityResolver() {
        // Nothing in this class sets the resolver, so a null result means the default methods are
        // used.
        return entityResolver;
    }

    public String           getRootElementName() {
        return rootElementName;
    }

    public String           getDocumentSystemID() {
        return documentSystemId;
    }

    public String           getDoctypeSystemID() {
        return doctypeSystemId;
    }

    public String           getDoctypePublicID() {
        return doctypePublicId;
    }

    public String           getStyleDocumentSystemID() {
        return styleDocumentSystemId;
    }

    public void             setStyleDocumentStream( InputStream s ) {
        this.styleStream = s;
    }

    /**
     * Returns the last successful save location. Returns
     * <code>null</code> if the save location is not known.
     * @return The save location <code>String</code>.
     */
    public String getSaveSystemID() {
        return saveSystemId;
    }

    /**
     * Sets the last successful save location.
     * The <code>String</code> may be <code>null</code>.
     * @param s The save location <code>String</code>.
     */
    public void setSaveSystemID( String s ) {
        this.saveSystemId = s;
    }
}
