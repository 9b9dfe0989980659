/*
 * Stand-in for com.ibm.xml.parser.MIME2Java of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here; the table is Xerces 2's EncodingMap.
 */
package com.ibm.xml.parser;

import java.util.Locale;

import org.apache.xerces.util.EncodingMap;

/**
 * Maps MIME charset names (the names of XML encoding declarations) to Java encoding names and
 * back.
 */
public class MIME2Java {

    /**
     * Returns the Java encoding name of a MIME charset name (in any case), or null when unknown.
     */
    public static String convert(String mimeCharsetName) {
        return EncodingMap.getIANA2JavaMapping(mimeCharsetName.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Returns the MIME charset name of a Java encoding name, or null when unknown.
     */
    public static String reverse(String javaEncodingName) {
        return EncodingMap.getJava2IANAMapping(javaEncodingName);
    }
}
