/*
 * Stand-in for com.steadystate.css.ASTSelectorList, a node class of the old steadystate CSS2
 * parser (JJTree) that no registry serves: the comma-separated selectors of a style rule
 * (ASTStyleRule.getSelectorList()). Only the members the project calls.
 */
package com.steadystate.css;

import java.util.Vector;

public class ASTSelectorList {
    /** ASTSelector children in source order */
    Vector children = new Vector();

    public Vector getChildren() {
        return children;
    }

    public ASTSelector[] getSelectors() {
        ASTSelector[] result = new ASTSelector[children.size()];
        children.copyInto(result);
        return result;
    }

    /** The selectors as CSS text, separated by ", ". */
    public String toString() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            if (i > 0)
                b.append(", ");
            b.append(children.elementAt(i).toString());
        }
        return b.toString();
    }
}
