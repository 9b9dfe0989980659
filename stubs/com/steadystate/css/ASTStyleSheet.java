/*
 * Stand-in for com.steadystate.css.ASTStyleSheet, the style sheet node of the old steadystate
 * CSS2 parser (JJTree) that no registry serves. The DOM style sheet itself is the served
 * cssparser 0.9.5 CSSStyleSheetImpl; this adds the reference to the source the sheet was read
 * from (the project passes a com.zalbenix.utils.SourceFile). Only the members the project calls.
 */
package com.steadystate.css;

import com.steadystate.css.dom.CSSStyleSheetImpl;

public class ASTStyleSheet extends CSSStyleSheetImpl {
    private Object reference;

    /** The source this sheet was read from, or null. */
    public Object getReference() {
        return reference;
    }

    public void setReference(Object reference) {
        this.reference = reference;
    }
}
