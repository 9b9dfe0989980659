/*
 * Maps encoding names between MIME form and Java's names, in both directions, through the parser's
 * MIME2Java.
 */
package com.zalbenix.xml;

public class MimeConverter {

  public static String mimeToJava(String name) {
    return com.ibm.xml.parser.MIME2Java.convert(name);
  }

  public static String javaToMime(String name) {
    return com.ibm.xml.parser.MIME2Java.reverse(name);
  }

}
