/*
 * Stand-in for com.ibm.xml.parser.InsertableElement of IBM's XML4J 2 parser (not served by any
 * registry). Only the members the project calls are here.
 */
package com.ibm.xml.parser;

/**
 * One entry of the table of what may be inserted in an element: an element name, "#PCDATA",
 * " *EOC* " (the content may end here) or " *ERROR* " (the content is already wrong at index).
 */
public class InsertableElement {

    /** The element name, or one of the special names. */
    public String name;

    /** Whether it may be inserted (for " *ERROR* ": whether there is an error). */
    public boolean status;

    /** For " *ERROR* ": the index of the first child that does not fit. */
    public int index;

    public InsertableElement(String name) {
        this.name = name;
    }
}
