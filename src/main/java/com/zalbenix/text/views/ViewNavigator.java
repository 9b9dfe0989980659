package com.zalbenix.text.views;

import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.text.Element2;

import javax.swing.text.View;

/** A static utility class that can be used to find
* {@link View}s in the view hierarchy.
*/

public class ViewNavigator {
    
    /** Finds and returns the first View in the view hierarchy for the supplied
    * Element, or null.
    */
    public static View findViewForElement(Element2 e, View v) {
        // Elements are compared by identity, in depth-first order.
        if (v.getElement() == e) {
            return v;
        }
        else {
            for (int i = 0; i < v.getViewCount(); i++) {
                View m = v.getView(i);
                // Children whose element ends before e ends are skipped.
                if (m.getElement().getEndOffset() >= e.getEndOffset()) {
                    View w = findViewForElement(e,m);
                    if (w != null) return w;
                }
            }
        }
        return null;
    }
    
    /** Finds the first {@link ArrowStyle} view, starting at <var>v</var> and
    * walking forward through the View hierarchy, whose
    * <var>folded</var> state is <var>true</var>.
    * @return The next folded {@link ArrowStyle}, or null.
    */
    public static ArrowStyle findNextFoldedView(View v) {
        View u = v;
        // v itself is returned if it is a folded ArrowStyle.
        while (u != null) {
            if (u instanceof ArrowStyle) {
                ArrowStyle f = (ArrowStyle)u;
                if (f.isFolded()) {
                    return f;
                }
            }
            // The walk follows nextView order: children first, then siblings, then siblings of
            // ancestors.
            u = nextView(u);
        }
        return null;
    }
    
    /** Finds the first {@link ArrowStyle} view, starting at <var>v</var> and
    * walking backward through the View hierarchy, whose
    * <var>folded</var> state is <var>true</var>.
    * @return The previous folded {@link ArrowStyle}, or null.
    */
    public static ArrowStyle findPreviousFoldedView(View v) {
        View u = v;
        while (u != null) {
            if (u instanceof ArrowStyle) {
                ArrowStyle f = (ArrowStyle)u;
                if (f.isFolded()) {
                    return f;
                }
            }
            u = previousView(u);
        }
        return null;
    }
    
    /** Returns the next sibling of <var>v</var> if it has one, or the next
    * sibling of the nearest ancestor of <var>v</var> that has one, or null if
    * neither <var>v</var> nor its ancestors have a next sibling.
    */
    public static View nextSiblingOrAncestorSibling(View v) {
        View sibling = nextSibling(v);
        if (sibling != null) {
            return sibling;
        }
        else {
            // Climbing stops at the first parent that is not an XMLView or DocumentView.
            while (isDocumentView(v.getParent())) {
                v = v.getParent();
                sibling = nextSibling(v);
                if (sibling != null) {
                    return sibling;
                }
            }
            return null;
        }
    }
    
    /** Returns the next {@link View} following <var>v</var> in the view
    * hierarchy.
    */
    public static View nextView(View v) {
        View u;
        if ((u = firstChild(v)) != null) {
            return u;
        }
        else if ((u = nextSibling(v)) != null) {
            return u;
        }
        else {
            while (isDocumentView(v.getParent())) {
                v = v.getParent();
                if ((u = nextSibling(v)) != null) {
                    return u;
                }
            }
        }
        return null;
    }
    
    /** Returns the next sibling of <var>v</var>, or null if
    * <var>v</var> has no next sibling.
    */
    public static View nextSibling(View v) {
        // Siblings are found only under an XMLView or DocumentView parent, by a linear scan of its
        // children.
        if (isDocumentView(v.getParent())) {
            View m = v.getParent();
            for (int i = 0; i < m.getViewCount(); i++) {
                if ((m.getView(i) == v) && (i < m.getViewCount()-1)) {
                    return m.getView(i+1);
                }
            }
        }
        else {
            return null;
        }
        return null;
    }
    
    /** Returns the first child of <var>v</var>, or null if <var>v</var>
    * has no children.
    */
    public static View firstChild(View v) {
        if (v.getViewCount() > 0) {
            return v.getView(0);
        }
        return null;
    }
    
    /** Finds the previous {@link View} preceding <var>v</var> in the
    * View hierarchy.
    */
    public static View previousView(View v) {
        View u;
        // A view steps to its previous sibling's last descendant, else up to its parent.
        if ((u = previousSibling(v)) != null) {
            return lastDescendant(u);
        }
        else if (isDocumentView(v.getParent())) {
            return v.getParent();
        }
        return null;
    }
    
    private static View lastDescendant(View v) {
        View u;
        while ((u = lastChild(v)) != null) {
            v = u;
        }
        return v;
    }
    
    /** Returns the previous sibling of <var>v</var> if it has one, or the
    * previous sibling of the nearest ancestor of <var>v</var> that has one,
    * or null if neither <var>v</var> nor its ancestors have a previous sibling.
    */
    public static View previousSiblingOrAncestorSibling(View v) {
        View sibling = previousSibling(v);
        if (sibling != null) {
            return sibling;
        }
        else {
            while (isDocumentView(v.getParent())) {
                v = v.getParent();
                sibling = previousSibling(v);
                if (sibling != null) {
                    return sibling;
                }
            }
            return null;
        }
    }
    
    /** Returns the previous sibling of <var>v</var>, or null if
    * <var>v</var> has no previous sibling.
    */
    public static View previousSibling(View v) {
        View m;
        if (isDocumentView(v.getParent())) {
            m = v.getParent();
            for (int i = m.getViewCount()-1; i >= 0; i--) {
                if ((m.getView(i) == v) && (i > 0)) {
                    return m.getView(i-1);
                }
            }
        }
        else {
            return null;
        }
        return null;
    }
    
    /** Returns the last child of <var>v</var>, or null if <var>v</var>
    * has no children.
    */
    public static View lastChild(View v) {
        if (v.getViewCount() > 0) {
            return v.getView(v.getViewCount()-1);
        }
        return null;
    }
    
    /** Returns whether <var>v</var> is a view whose children may be navigated.
    */
    protected static boolean isDocumentView(View v) {
        // A null parent ends every upward walk in this class.
        if (v == null) return false;
        if (v instanceof XMLView) return true;
        else if (v instanceof DocumentView) return true;
        return false;
    }
}
