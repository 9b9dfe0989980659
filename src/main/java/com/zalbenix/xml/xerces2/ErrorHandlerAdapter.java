/*
 * Bridges Xerces XNI error reporting to a SAX ErrorHandler. Each callback converts the
 * XMLParseException into a SAXParseException carrying the message, public ID, literal system ID,
 * line and column. It passes that exception to the wrapped handler at the same severity and
 * rethrows any SAXException as an XNIException. The domain and key arguments are unused.
 */
package com.zalbenix.xml.xerces2;

import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Adapter to use a SAX @see ErrorHandler where a Xerces XMLErrorHandler
 * is requested.
 */
public class ErrorHandlerAdapter implements XMLErrorHandler {
    ErrorHandler errorHandler;
    
    public ErrorHandlerAdapter(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void warning(String domain, String key, XMLParseException exception) 
    throws XNIException {
        try {
            errorHandler.warning(toSAXParseException(exception));
        }
        catch (SAXException e) {
            throw toXNIException(e);
        }
    }

    public void error(String domain, String key, XMLParseException exception) 
    throws XNIException {
        try {
            errorHandler.error(toSAXParseException(exception));
        }
        catch (SAXException e) {
            throw toXNIException(e);
        }
    }

    public void fatalError(String domain, String key, XMLParseException exception) 
    throws XNIException {
        try {
            errorHandler.fatalError(toSAXParseException(exception));
        }
        catch (SAXException e) {
            throw toXNIException(e);
        }
    }
    
    private SAXParseException toSAXParseException(XMLParseException exception) {
        // The parse exception's own cause is nested when present, otherwise the parse exception
        // itself, so the original stays reachable.
        return new SAXParseException(exception.getMessage(),
            exception.getPublicId(),
            exception.getLiteralSystemId(),
            exception.getLineNumber(),
            exception.getColumnNumber(),
            exception.getException() != null ? exception.getException() : exception);
    }
    
    private XNIException toXNIException(SAXException e) {
        // This prefers the SAX exception's wrapped cause and falls back to the SAX exception, so
        // XNI callers can unwrap it.
        return new XNIException(e.getMessage(),
            e.getException() != null ? e.getException() : e);
    }
}
