/*
 * Adapts a PlugInDocument to StringHolder: getValue returns the document's displayable name, or a
 * fixed label when the document is null, and setValue ignores its argument.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xmleditor.plugin.PlugInDocument;

public class PlugInDocumentData implements StringHolder{

    protected PlugInDocument document;
	
	public final static String NO_DOCUMENT_LABEL = "[PlugInDocumentData without a Document]";

	public PlugInDocumentData(PlugInDocument document) {
		super();
		this.document = document;
	}

	public String getValue() {
		if (document != null) {
			return document.getDisplayableName();
		} else {
			return NO_DOCUMENT_LABEL;
		}
	}

	public void setValue(String value) {
		// Values are not written back to the document
	}

	public PlugInDocument getDocument() {
		return document;
	}

}
