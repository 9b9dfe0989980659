/*
 * Stand-in for com.ibm.xml.parser.EntityDecl of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here.
 */
package com.ibm.xml.parser;

/**
 * An ENTITY declaration of a DTD: internal (with a value) or external (with an external ID and,
 * for an unparsed entity, a notation name).
 */
public class EntityDecl {

    private String name;

    private boolean parameter;

    private TXDocument factory;

    /** The replacement text of an internal entity. */
    protected String value;

    /** The external ID of an external entity. */
    protected ExternalID externalID;

    /** The notation of an unparsed entity. */
    protected String ndata;

    /**
     * An internal entity.
     */
    public EntityDecl(String name, String value, boolean isParameter) {
        this.name = name;
        this.value = value;
        this.parameter = isParameter;
    }

    /**
     * An external entity; ndata is the notation name of an unparsed entity, else null.
     */
    public EntityDecl(String name, ExternalID externalID, boolean isParameter, String ndata) {
        this.name = name;
        this.externalID = externalID;
        this.parameter = isParameter;
        this.ndata = ndata;
    }

    public String getNodeName() {
        return name;
    }

    public boolean isParameter() {
        return parameter;
    }

    public String getValue() {
        return value;
    }

    public boolean isExternal() {
        return externalID != null;
    }

    public String getPublicId() {
        return externalID == null ? null : externalID.getPubidLiteral();
    }

    public String getSystemId() {
        return externalID == null ? null : externalID.getSystemLiteral();
    }

    public String getNotationName() {
        return ndata;
    }

    /**
     * Sets the document that makes the nodes this declaration creates.
     */
    public void setFactory(TXDocument factory) {
        this.factory = factory;
    }
}
