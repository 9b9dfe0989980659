/*
 * Stand-in for com.ibm.xml.parser.TXNotation of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here.
 */
package com.ibm.xml.parser;

/**
 * A NOTATION declaration of a DTD.
 */
public class TXNotation {

    private String name;

    private ExternalID externalID;

    private TXDocument factory;

    public TXNotation(String name, ExternalID externalID) {
        this.name = name;
        this.externalID = externalID;
    }

    public String getNodeName() {
        return name;
    }

    public String getPublicId() {
        return externalID == null ? null : externalID.getPubidLiteral();
    }

    public String getSystemId() {
        return externalID == null ? null : externalID.getSystemLiteral();
    }

    /**
     * Sets the document that makes the nodes this declaration creates.
     */
    public void setFactory(TXDocument factory) {
        this.factory = factory;
    }
}
