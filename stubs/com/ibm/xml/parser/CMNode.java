/*
 * Stand-in for com.ibm.xml.parser.CMNode of IBM's XML4J 2 parser (not served by any registry).
 */
package com.ibm.xml.parser;

/**
 * A node of a parsed content model: a name (CMLeaf), a repeated or optional part (CM1op) or a
 * sequence or choice of two parts (CM2op).
 */
public abstract class CMNode {
}
