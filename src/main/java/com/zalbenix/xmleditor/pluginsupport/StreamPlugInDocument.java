package com.zalbenix.xmleditor.pluginsupport;

import com.zalbenix.xmleditor.plugin.StreamBasedPlugInDocument;

import java.io.InputStream;

import org.xml.sax.EntityResolver;

/**
 * The StreamPlugInDocument class implements
 * StreamBasedPlugInDocument
 * extends PlugInDocument
 */
public class StreamPlugInDocument extends PlugInDocumentBase implements StreamBasedPlugInDocument {

	InputStream documentStream;

	/**
	 * @param documentSystemID 	the system ID of the document
	 * @param doctypeSystemID 	the system ID of the loaded DTD
	 * @param doctypePublicID 	the public ID of the loaded DTD
	 * @param entityResolver 	the entity resolver for the document
	 */
	public StreamPlugInDocument(String displayableName, String rootElementName, String documentSystemID, String doctypeSystemID, String doctypePublicID, String styleDocumentSystemID, EntityResolver entityResolver) {

		// The entity resolver is set directly because the base class constructors take no
		// resolver. The field is package-private, which is why this works.
		super(displayableName, rootElementName, documentSystemID, doctypeSystemID, doctypePublicID, styleDocumentSystemID);
		this.entityResolver=entityResolver;
	}

	/**
	 * An input stream to a document, if available, can be opened in this specialized
	 * class. 
	 */
	public void setDocumentStream(InputStream documentStream)
	{
		this.documentStream = documentStream;
	}


}
