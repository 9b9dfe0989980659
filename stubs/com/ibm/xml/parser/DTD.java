/*
 * Stand-in for com.ibm.xml.parser.DTD of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.Writer;

/**
 * A document type definition, kept as the text of its declarations.
 */
public class DTD {

    /** The markup declarations, as they are written out. */
    private String declarations = "";

    /**
     * Writes the declarations and flushes the writer.
     */
    public void print(Writer writer) throws IOException {
        writer.write(declarations);
        writer.flush();
    }
}
