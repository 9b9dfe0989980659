/*
 * Holds the identifying strings of a plug-in document, fixed by a constructor, and returns them
 * through the PlugInDocument getters. The fields are package-private, so StreamPlugInDocument in
 * this package can set the entity resolver after calling the six-argument constructor. This class
 * does not link a document to a plug-in, since getPlugIn returns null.
 */
package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.plugin.PlugInDocument;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;

import java.io.InputStream;

import org.xml.sax.EntityResolver;

public class PlugInDocumentBase implements PlugInDocument {
	/**
	 * Each identifier keeps whatever the constructor was given, null included, and this class has
	 * no setter that changes it later.
	 */
	String displayableName;

	String rootElementName;

	String documentSystemID;

	String doctypeSystemID;

	String doctypePublicID;

	String styleDocumentSystemID;

	InputStream inputStream;

	InputStream styleDocumentStream;

	/**
	 * Neither constructor takes a resolver, so this stays null unless a class in this package
	 * assigns it.
	 */
	EntityResolver entityResolver;

	// Prevents construction without arguments
	private PlugInDocumentBase() {
		super();
	}

	/**
	 * Create a PlugInDocument.
	 *
	 * @param displayableName
	 * @param rootElementName
	 * @param documentSystemID
	 * @param doctypeSystemID
	 * @param doctypePublicID
	 */
	public PlugInDocumentBase(String displayableName, String rootElementName,
			String documentSystemID, String doctypeSystemID,
			String doctypePublicID) {

		// This five-argument form leaves styleDocumentSystemID null, so getStyleDocumentSystemID
		// returns null for documents built this way.
		this.displayableName = displayableName;
		this.rootElementName = rootElementName;
		this.documentSystemID = documentSystemID;
		this.doctypeSystemID = doctypeSystemID;
		this.doctypePublicID = doctypePublicID;
	}

	/**
	 * Create a PlugInDocument.
	 *
	 * @param displayableName
	 * @param rootElementName
	 * @param documentSystemID
	 * @param doctypeSystemID
	 * @param doctypePublicID
	 * @param styleDocumentSystemID
	 */
	public PlugInDocumentBase(String displayableName, String rootElementName,
			String documentSystemID, String doctypeSystemID,
			String doctypePublicID, String styleDocumentSystemID) {
		this.displayableName = displayableName;
		this.rootElementName = rootElementName;
		this.documentSystemID = documentSystemID;
		this.doctypeSystemID = doctypeSystemID;
		this.doctypePublicID = doctypePublicID;
		this.styleDocumentSystemID = styleDocumentSystemID;
	}

	public String getDisplayableName() {
		return (displayableName);
	}

	public String getDoctypePublicID() {	
		return (doctypePublicID);
	}

	public String getDoctypeSystemID() {
		return (doctypeSystemID);
	}

	public String getDocumentSystemID() {
		return (documentSystemID);
	}

	public EntityResolver getEntityResolver() {
		return (entityResolver);
	}

	public XMLEditorPlugIn getPlugIn() {
		// Always null here, so a caller gets no plug-in back from documents of this class unless a
		// subclass overrides this.
		return (null);
	}

	public String getRootElementName() {
		return (rootElementName);
	}

	public String getStyleDocumentSystemID() {
		return (styleDocumentSystemID);
	}

	public void setStyleDocumentStream(InputStream is) {
		styleDocumentStream = is;
	}

}
