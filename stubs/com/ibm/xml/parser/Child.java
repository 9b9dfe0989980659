/*
 * Stand-in for com.ibm.xml.parser.Child of IBM's XML4J 2 parser (not served by any registry).
 */
package com.ibm.xml.parser;

import org.w3c.dom.Node;

/**
 * A node of the TX API that can be the child of a Parent: an element or a text.
 */
public interface Child extends Node {
}
