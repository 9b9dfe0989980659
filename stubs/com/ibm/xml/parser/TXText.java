/*
 * Stand-in for com.ibm.xml.parser.TXText of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. The text is a Xerces 2 DOM text node
 * (org.apache.xerces.dom.TextImpl).
 */
package com.ibm.xml.parser;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.TextImpl;

/**
 * A text node of the TX API.
 */
public class TXText extends TextImpl implements Child {

    /**
     * Creates a text on its own; it is adopted by the document it is appended to.
     */
    public TXText(String data) {
        this(TXDocument.SCRATCH, data);
    }

    TXText(CoreDocumentImpl owner, String data) {
        super(owner, data);
    }

    /**
     * Removes the white space (space, tab, carriage return, line feed) at both ends and folds
     * every inner run of white space into one space.
     */
    public static String trim(String text) {
        return trim(text, true, true);
    }

    /**
     * Folds every run of white space into one space; trimLeft and trimRight remove the white
     * space at the start and at the end instead of folding it.
     */
    public static String trim(String text, boolean trimLeft, boolean trimRight) {
        StringBuffer sb = new StringBuffer(text.length());
        boolean inSpace = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
                inSpace = true;
                continue;
            }
            if (inSpace && (sb.length() > 0 || !trimLeft))
                sb.append(' ');
            inSpace = false;
            sb.append(c);
        }
        if (inSpace && (!trimRight || (sb.length() == 0 && !trimLeft)))
            sb.append(' ');
        return sb.toString();
    }
}
