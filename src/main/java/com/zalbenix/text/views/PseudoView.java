/*
 * A text view built from a given string of generated content that sits before or after an element.
 * It takes up no model range: start and end are both the element's start offset for a before view,
 * or both its end offset for an after view. A click maps inside the element, and caret movement
 * into it is allowed only when the element is not a visible block on that side.
 */
package com.zalbenix.text.views;

import com.zalbenix.share.plugin.XMLView;
import com.zalbenix.text.Element2;

import java.awt.Shape;

import javax.swing.text.Element;
import javax.swing.text.Position;

/**
 * This view represents a pseudo-view config before and after an element view. 
 *  
 */
public class PseudoView extends SegmentTextView {

    private XMLView.PseudoType pseudoType;


    public PseudoView(Element elem, boolean isAfter, String content) {
        // content must not be null, since toCharArray is called on it before any other step.
        super(elem, content.toCharArray());
        pseudoType = (isAfter ? XMLView.PSEUDO_AFTER : XMLView.PSEUDO_BEFORE);
    }


    public int getStartOffset() {
        return (getPseudoType() == XMLView.PSEUDO_AFTER ? getElement().getEndOffset() : getElement()
                .getStartOffset());
    }


    public int getEndOffset() {
        return (getPseudoType() == XMLView.PSEUDO_AFTER ? getElement().getEndOffset() : getElement()
                .getStartOffset());
    }


    public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
        // Example: for an element from 10 to 20 an after view maps a click to 19 and a before view
        // maps it to 10.
        return getPseudoType() == XMLView.PSEUDO_AFTER ? getEndOffset() - 1 : getStartOffset();
    }

    public XMLView.PseudoType getPseudoType() {
        return pseudoType;
    }

    public boolean allowLeft() {
        if (getPseudoType() == XMLView.PSEUDO_AFTER
            || getPseudoType() == XMLView.PSEUDO_BEFORE) {
            // The boolean tells isVisibleBlock which side to test, true for after and false for
            // before, and a visible block on that side blocks movement.
            return ! DrawingUtilities.isVisibleBlock((Element2)getElement(), 
                 getPseudoType() == XMLView.PSEUDO_AFTER);
        } else return super.allowLeft();
    }

    public boolean allowRight() {
        if (getPseudoType() == XMLView.PSEUDO_AFTER
            || getPseudoType() == XMLView.PSEUDO_BEFORE) {
            return ! DrawingUtilities.isVisibleBlock((Element2)getElement(), 
                 getPseudoType() == XMLView.PSEUDO_AFTER);
        } else return super.allowLeft();
     }
}
