/*
 * Pairs a MorphonDTD with a MorphonXSL style and keeps a dirty flag that changeStyle sets and
 * revalidate clears.
 */
package com.zalbenix.morphon;

/**
 * This class represents a DTD/Stylesheet
 * combination
 */

public class MorphonSectionDTD {

    MorphonDTD uid;
    MorphonXSL style;
    boolean dirty = false;

    // GETTERS AND SETTERS
    public MorphonDTD getUID() {
	return uid;
    }

    public MorphonXSL getStyle() {
	return this.style;
    }

    public void changeStyle(MorphonXSL style) {
	// The second test compares references, so it covers the first, and a distinct but equal style
	// object also marks dirty.
	if ((this.style == null && style != null) ||
	    (this.style != style)) {
	    this.dirty = true;
	    this.style = style;
	}
    }

    public void revalidate() {
	this.dirty = false;
    }

    public boolean isDirty() {
	return this.dirty;
    }

    public MorphonSectionDTD(MorphonDTD uid, MorphonXSL style) {
	this.uid = uid;
	this.style = style;
    }
}
