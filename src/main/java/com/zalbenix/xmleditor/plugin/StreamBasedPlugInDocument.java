package com.zalbenix.xmleditor.plugin;

import java.io.InputStream;

/**
 * Plug-in document interface, offering an additional method allowing a plug-in
 * to supply the document as a stream. Used when parsing documents in a
 * stream-based manner.
 */
public interface StreamBasedPlugInDocument extends PlugInDocument {

	/**
	 * An input stream to a document, if available, can be opened in this specialized
	 * class. 
	 */
	public abstract void setDocumentStream(InputStream documentStream);

}
