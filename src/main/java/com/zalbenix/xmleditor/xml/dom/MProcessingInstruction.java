/*
 * Presents a processing-instruction node whose target and data always read as null and whose data
 * setter ignores its argument.
 */
package com.zalbenix.xmleditor.xml.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;

/**
 * Not implemented.
 */
public class MProcessingInstruction extends MNode implements ProcessingInstruction {

    public String getData() {
        return null;
    }
    public String getTarget() {
        return null;
    }
    public void setData(String data) throws DOMException {}
}
