/*
 * Stand-in for com.ibm.xml.parser.AttDef of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

import java.util.Vector;

/**
 * The declaration of one attribute in an ATTLIST. The vector holds the allowed values of an
 * enumerated or NOTATION attribute.
 */
public class AttDef extends Vector {

    /** Declared types. */
    public static final int CDATA = 1;
    public static final int ID = 2;
    public static final int IDREF = 3;
    public static final int IDREFS = 4;
    public static final int ENTITY = 5;
    public static final int ENTITIES = 6;
    public static final int NMTOKEN = 7;
    public static final int NMTOKENS = 8;
    public static final int NOTATION = 9;
    public static final int NAME_TOKEN_GROUP = 10;

    /** Default types. */
    public static final int FIXED = 1;
    public static final int REQUIRED = 2;
    public static final int IMPLIED = 3;
    public static final int NOFIXED = -1;

    private String name;

    int declaredType = CDATA;

    int defaultType = NOFIXED;

    String defaultValue;

    public AttDef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The node name of a declaration is the name of the attribute.
     */
    public String getNodeName() {
        return name;
    }

    /**
     * The node value of a declaration is its default value, or null.
     */
    public String getNodeValue() {
        return defaultValue;
    }

    public int getDeclaredType() {
        return declaredType;
    }

    public int getDefaultType() {
        return defaultType;
    }

    /**
     * Returns the default value, or null when the declaration gives none.
     */
    public String getDefaultStringValue() {
        return defaultValue;
    }
}
