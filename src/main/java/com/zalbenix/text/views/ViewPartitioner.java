package com.zalbenix.text.views;

import com.zalbenix.text.Element2;

import javax.swing.text.View;

/**
* An object to partition an element between different {@link View}s.
*/

public class ViewPartitioner {

    /**
    * Returns the fragments of the element; this implementation returns null.
    */
    public View[] getFragments(Element2 e, boolean singleFragment) {
        // Always returns null, whatever the element or flag.
        return null;
    }
}
