package com.zalbenix.xmleditor.plugin;

import java.io.InputStream;

import org.xml.sax.EntityResolver;

/**
 * The base plug-in document interface, offering the basic methods and constants
 * for PlugIns. This interface is used as the root of both StreamBasedPlugInDocument and
 * DOMPlugInDocument.
 */
public interface PlugInDocument {

	/**
	 * Notification type, indicates that a document has just been saves
	 * and may be considered unchanged.
	 */
	public static final int SAVED=1;

	/**
	 * Notification type, indicates that a document has just changed
	 * in a drastic way (e.g. a new style has been applied)
	 */
	public static final int STYLECHANGED=2;

	/**
	 * Returns a human readable name for the document which can be
	 * used in message boxes or title bars 
	 */
	public abstract String getDisplayableName();

	/**
	 * Returns the public document identifier of the document
	 */
	public abstract String getDoctypePublicID();

	/**
	 * Returns the system document identifier of the DTD. 
	 */
	public abstract String getDoctypeSystemID();

	/**
	 * Returns the system document identifier of the document 
	 */
	public abstract String getDocumentSystemID();

	/**
	 * Returns the entity resolver used for the document.
	 */
	public abstract EntityResolver getEntityResolver();

	/**
	 * Returns the plug-in associated with this document.
	 */
	public abstract XMLEditorPlugIn getPlugIn();

	/**
	 * Return the document element name that should be used when
	 * creating a new document 
	 */
	public abstract String getRootElementName();

	/**
	 * Returns the system document identifier of the associated document style. 
	 */
	public abstract String getStyleDocumentSystemID();

	/**
	 * Sets an input stream to the style document.
	 */
	public abstract void setStyleDocumentStream(InputStream inputStream);

}
