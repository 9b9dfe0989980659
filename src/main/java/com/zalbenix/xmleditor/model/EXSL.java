package com.zalbenix.xmleditor.model;

import com.ibm.xml.parser.TXDocument;

/**
 * An extended style sheet (EXSL): an XSL document that also remembers the file or URL it was
 * read from. Given to the parser as its element factory, it makes the parser return an EXSL.
 */
public class EXSL extends TXDocument {

    /** Where the style sheet was read from. */
    protected String fileName;

    public EXSL() {
	super();
    }

    /**
     * Sets the file name or URL the style sheet was read from.
     */
    public void setFileName(String fileName) {
	this.fileName = fileName;
    }
}
