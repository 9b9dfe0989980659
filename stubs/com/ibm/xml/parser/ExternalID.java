/*
 * Stand-in for com.ibm.xml.parser.ExternalID of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

/**
 * The external identifier of a DTD, an entity or a notation: a system literal, with or without a
 * public identifier.
 */
public class ExternalID {

    private String pubidLiteral;

    private String systemLiteral;

    /**
     * A SYSTEM identifier.
     */
    public ExternalID(String systemLiteral) {
        this(null, systemLiteral);
    }

    /**
     * A PUBLIC identifier when pubidLiteral is not null, else a SYSTEM identifier.
     */
    public ExternalID(String pubidLiteral, String systemLiteral) {
        this.pubidLiteral = pubidLiteral;
        this.systemLiteral = systemLiteral;
    }

    public boolean isPublic() {
        return pubidLiteral != null;
    }

    public String getPubidLiteral() {
        return pubidLiteral;
    }

    public String getSystemLiteral() {
        return systemLiteral;
    }

    /**
     * Returns the identifier as written in a declaration: SYSTEM "s" or PUBLIC "p" "s".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (pubidLiteral != null) {
            sb.append("PUBLIC \"").append(pubidLiteral).append('"');
            if (systemLiteral != null)
                sb.append(" \"").append(systemLiteral).append('"');
        }
        else {
            sb.append("SYSTEM \"").append(systemLiteral).append('"');
        }
        return sb.toString();
    }
}
