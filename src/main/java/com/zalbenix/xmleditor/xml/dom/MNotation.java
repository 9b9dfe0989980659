/*
 * Notation node whose public and system identifiers are always null.
 */
package com.zalbenix.xmleditor.xml.dom;

import org.w3c.dom.Notation;

public class MNotation extends MNode implements Notation {

	public String getPublicId() {
		return null;
	}

	public String getSystemId() {
		return null;
	}

}
