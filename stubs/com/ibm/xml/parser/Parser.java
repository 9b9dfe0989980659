/*
 * Stand-in for com.ibm.xml.parser.Parser of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here. Parsing hands on to Xerces 2's DOMParser, which
 * builds the TX nodes through TXDocument.
 */
package com.ibm.xml.parser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads XML documents into TXDocument trees.
 * <p>
 * Errors are reported on standard error with the parser's name. By default the first error ends
 * the parse, and readStream then returns null; after setEndBy1stError(false) the parse goes on
 * through errors and returns what it read.
 */
public class Parser {

    private String name;

    private boolean processNamespace = false;

    private boolean endBy1stError = true;

    private boolean processExternalDTD = true;

    private TXDocument factory = null;

    /**
     * @param name the name used in error messages, usually the name of what is read
     */
    public Parser(String name) {
        this.name = name;
    }

    /**
     * Whether namespace declarations and prefixes are processed.
     */
    public void setProcessNamespace(boolean processNamespace) {
        this.processNamespace = processNamespace;
    }

    /**
     * Whether the first error (not only a fatal one) ends the parse.
     */
    public void setEndBy1stError(boolean endBy1stError) {
        this.endBy1stError = endBy1stError;
    }

    /**
     * Whether an external DTD named in the document type declaration is read.
     */
    public void setProcessExternalDTD(boolean processExternalDTD) {
        this.processExternalDTD = processExternalDTD;
    }

    /**
     * Sets the document that makes the nodes: readStream then returns a document of its class.
     */
    public void setElementFactory(TXDocument factory) {
        this.factory = factory;
    }

    /**
     * Parses the stream.
     * @return the document, or null when the parse ended on an error
     */
    public TXDocument readStream(InputStream is) {
        DOMParser parser = new DOMParser();
        String documentClass = factory != null ? factory.getClass().getName()
            : TXDocument.class.getName();
        try {
            parser.setFeature("http://xml.org/sax/features/namespaces", processNamespace);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                              processExternalDTD);
            parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
            parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
            parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error",
                              !endBy1stError);
            parser.setProperty("http://apache.org/xml/properties/dom/document-class-name",
                               documentClass);
            parser.setErrorHandler(new Reporter());
            parser.parse(new InputSource(is));
        }
        catch (SAXException e) {
            return null;
        }
        catch (IOException e) {
            System.err.println(name + ": " + e);
            return null;
        }
        return (TXDocument) parser.getDocument();
    }

    /**
     * Prints the errors, and ends the parse on the first one when asked to.
     */
    private class Reporter implements ErrorHandler {

        public void warning(SAXParseException e) {
            report("Warning", e);
        }

        public void error(SAXParseException e) throws SAXException {
            report("Error", e);
            if (endBy1stError)
                throw e;
        }

        public void fatalError(SAXParseException e) throws SAXException {
            report("Fatal error", e);
            if (endBy1stError)
                throw e;
        }

        private void report(String kind, SAXParseException e) {
            System.err.println(name + ": " + e.getLineNumber() + ":" + e.getColumnNumber()
                               + ": " + kind + ": " + e.getMessage());
        }
    }
}
