/*
 * DOMException subclass that the wrapper classes throw, carrying a DOM error code and a message.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import org.w3c.dom.DOMException;

public class DOMExceptionWrap extends DOMException {

    public DOMExceptionWrap(short code, String message){
        super(code, message);
    }
}
