/*
 * Represents a DOM entity reference as a parent node that inserts as itself; reattaching it to a
 * model element only prints a line to standard error.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import org.w3c.dom.EntityReference;

public class MEntityRef extends MParent implements EntityReference {

	protected MEntityRef(final MDocument doc) {
		super(doc);
	}

	@Override
	protected MChild[] getInsertableNodes() {
		return new MChild[] { this };
	}

	@Override
	protected void tmpToMorph(ModelElement el) {
		System.err.println("ZAAAAAAAAAAAAAAAAAAAA");
	}

}
