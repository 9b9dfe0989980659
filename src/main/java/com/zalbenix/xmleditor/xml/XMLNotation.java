/*
 * Notation that keeps its own ExternalID so that its public and system identifiers can be read and
 * replaced separately.
 */
package com.zalbenix.xmleditor.xml;

import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.TXNotation;

public class XMLNotation extends TXNotation {

    ExternalID externalID = null;

    public String getSystemId() {
        return externalID.getSystemLiteral();
    }

    public void setSystemId(String s) {
        // The ExternalID is rebuilt with the current public literal, so changing one identifier
        // keeps the other; externalID must be non-null here.
        externalID = new ExternalID(externalID.getPubidLiteral(), s);
    }

    public String getPublicId() {
        return externalID.getPubidLiteral();
    }

    public void setPublicId(String s) {
        externalID = new ExternalID(s, externalID.getSystemLiteral());
    }

    public ExternalID getExternalID() {
        return externalID;
    }

    public void setExternalID(ExternalID id) {
        externalID = id;
    }

    public XMLNotation(String s, ExternalID id) {
        super(s, id);
        externalID = id;
    }
}
