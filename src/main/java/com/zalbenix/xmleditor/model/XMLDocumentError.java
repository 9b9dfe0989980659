package com.zalbenix.xmleditor.model;

/** This error class transports the error & warnings output of the parser, _if_ any
 *
 */
public class XMLDocumentError extends Error {
     XMLDocument.ErrorCollector err;
     String parserOutput = null;
    /** Returns true if the error carries parser output
     */
    public boolean isParserError() {
        // Only the constructor that takes a collector makes this true.
        if (err == null)
            return false;
        return true;
    }
    /** provides access to parser generated messages (non-validity
     * errors) for this document
     */
       
    public String getParserErrors() {
         // These getters need a collector; check isParserError() first.
         return err.getErrors();
	}
    /** provides access to parser generated messages (validity errors)
     * for this document
     */
    public String getParserValidityErrors() {
         return err.getValidityErrors();
    }
    /** provides access to parser generated messages (warnings)
     * for this document
     */
    public String getParserWarnings() {
         return err.getWarnings();
    }
    public XMLDocumentError(String msg) {
                super(msg);
    }
    public XMLDocumentError(String msg, XMLDocument.ErrorCollector err) {
                super(msg);
                this.err = err;
    }
    public XMLDocumentError() {
                super();
    }
    
}
