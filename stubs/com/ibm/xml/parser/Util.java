/*
 * Stand-in for com.ibm.xml.parser.Util of IBM's XML4J 2 parser (not served by any registry).
 * Only the members the project calls are here.
 */
package com.ibm.xml.parser;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * Helpers for writing XML.
 */
public class Util {

    /**
     * Returns the value of an internal entity as it is written between quotes in an ENTITY
     * declaration: '&amp;', '%' and '"' become character references, as does every character the
     * encoding cannot write (no encoding, or an empty name, writes every character as it is).
     *
     * @param value the replacement text
     * @param encoding the Java name of the encoding the declaration is written in, or ""
     */
    public static String backReferenceForEntity(String value, String encoding) {
        CharsetEncoder encoder = null;
        if (encoding != null && encoding.length() > 0) {
            try {
                encoder = Charset.forName(encoding).newEncoder();
            }
            catch (Exception e) {
                encoder = null;
            }
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '&' || c == '%' || c == '"'
                || (encoder != null && !encoder.canEncode(c)))
                sb.append("&#x").append(Integer.toHexString(c).toUpperCase()).append(';');
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
