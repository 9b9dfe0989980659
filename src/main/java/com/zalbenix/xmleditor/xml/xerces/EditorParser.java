/*
 * Extends the Xerces SAX parser for an editor: it parses whole documents or single entities for
 * insertion, passes each element start's QName to the editor model, and builds an insertion
 * validator from the parser's resolved grammars. getValidator builds the validator on its first
 * call and stores it, so later calls return it whatever namespace they pass. Both parse paths set
 * fParseInProgress and clear it on return and on any Exception. setEditorModel must be called
 * before parsing for the model to see element names.
 */
package com.zalbenix.xmleditor.xml.xerces;

import com.zalbenix.xmleditor.model.SaxDocument;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.xerces.framework.XMLAttrList;
import org.apache.xerces.parsers.SAXParser;
import org.apache.xerces.utils.QName;
import org.apache.xerces.validators.common.Grammar;
import org.apache.xerces.validators.schema.SchemaGrammar;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class EditorParser extends SAXParser {
    XercesInsertionValidator validator;
    /**
     * Stays null until setEditorModel is called, and startElement skips the model while it is
     * null.
     */
    SaxDocument model;
    /**
     * When true, getValidator prints every namespace key and its grammar to standard error before
     * choosing one.
     */
    private static boolean debugGrammars = false;

    public com.zalbenix.xml.xerces.EntityEventListener getEntityListener () {
        // The cast fails at run time if the entity handler holds a listener of another type;
        // setEntityListener only installs this type.
        return (com.zalbenix.xml.xerces.EntityEventListener)fEntityHandler.getEntityListener ();
    }

    public XercesInsertionValidator getValidator (String namespace) {
        if (validator == null) {
            if (debugGrammars) {
                Enumeration nsenum = fGrammarResolver.nameSpaceKeys ();
                while (nsenum.hasMoreElements ()) {
                    String namespaceKey = (String) nsenum.nextElement ();
                    System.err.println ("  SAXParser namespaceKey: "+namespaceKey+"="+fGrammarResolver.getGrammar (namespaceKey));
                }
            }
            Grammar grammar = null;
            // A null or empty namespace takes the first grammar the resolver enumerates, so with
            // several grammars the choice follows the resolver's key order; with no grammars,
            // grammar stays null.
            if (namespace == null || namespace.equals ("")) {
                Enumeration nsenum = fGrammarResolver.nameSpaceKeys ();
                if (nsenum.hasMoreElements ()) {
                    grammar = fGrammarResolver.getGrammar ((String) nsenum.nextElement ());
                }
            } else {
                grammar = fGrammarResolver.getGrammar (namespace);
            }
            // Schema grammars get the SchemaValidator subclass, which also needs the resolver to
            // find a grammar per element namespace; any other grammar, including null, gets the
            // base validator.
            if (grammar != null && grammar instanceof SchemaGrammar) {
                validator = new SchemaValidator (grammar, fEntityHandler, fStringPool, fGrammarResolver);
            } else {
                validator = new XercesInsertionValidator (grammar, fEntityHandler, fStringPool);
            }
        }
        return validator;
    }

    /**
    * Parse the document
    */
    public void parseDocument (InputSource source)
    throws SAXException, IOException {
        if (fParseInProgress) {
            //
            // if a parse is in progress (ie. this is reentrant) 
            //   report an execption.
            //
            throw new
                SAXException ("FWK005 parse may not be called while parsing.");
        }

        try {
            fParseInProgress = true;
            // Scanning runs only if the entity handler accepts the source; otherwise the method
            // returns with the flag cleared and no events sent.
            if (fEntityHandler.startReadingFromDocument (source)) {
                fScanner.parseSome (true);
            }
            fParseInProgress = false;
        } catch (SAXException e) {
            fParseInProgress = false;
            throw e;
        } catch (IOException e) {
            fParseInProgress = false;
            throw e;
        } catch (Exception excep) {
            // Other exceptions are wrapped so callers only see the two declared exception types.
            fParseInProgress = false;
            throw new SAXException (excep);
        }
    }


    public void parseEntityForInsertion (int entityId, int startLineNumber) 
        throws SAXException, IOException {

        try {
            fParseInProgress = true;
            // The scanner state is set before the entity reader starts; the result of
            // startReadingFromEntity is only printed, and scanning goes on either way.
            fScanner.setScannerState (7);
            boolean ok = fEntityHandler.startReadingFromEntity (entityId, startLineNumber, 2);
            System.err.println ("parseEntityForInsertion: "+ok);

            // once we've set up the reader, we're really beginning on a new line
            fScanner.initForInsertingEntity ();
            fScanner.parseSome (true);
            fParseInProgress = false;
        } catch (SAXException e) {
            fParseInProgress = false;
            throw e;
        } catch (IOException e) {
            fParseInProgress = false;
            throw e;
        } catch (Exception excep) {
            excep.printStackTrace ();
            fParseInProgress = false;
            throw new SAXException (excep);
        }
    }

    public void parseEntityForInsertion (String entityName, int startLineNumber) 
    throws SAXException, IOException {
        // Turns the name into its string-pool symbol id and delegates to the int overload.
        parseEntityForInsertion (fStringPool.addSymbol (entityName), startLineNumber);
    }


    public void setEditorModel (SaxDocument m) {
        model = m;
    }

    public void setEntityListener (com.zalbenix.xml.xerces.EntityEventListener l) {
        fEntityHandler.setEntityListener (l);
    }



    /**
     * Receive notification of the start of an element. Passes the element's
     * QName to the editor model before the default handling.
     */
    public void startElement (QName element, XMLAttrList attrList, int handle)
    throws Exception {
        // The model receives the QName of every element start, not only the first, before the
        // superclass handles the event.
        if (model != null) {
            model.setRootQName (element);
        }
        super.startElement (element, attrList, handle);
    }

}
