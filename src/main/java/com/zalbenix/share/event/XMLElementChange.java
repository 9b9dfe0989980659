package com.zalbenix.share.event;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;

/**
 * The change of one element of an XML document: the children removed from it and the children
 * added in their place, starting at one index.
 */
public class XMLElementChange implements DocumentEvent.ElementChange {

    protected Element element;
    protected int index;
    protected Element[] removed;
    protected Element[] added;

    /**
     * @param element the element whose children changed
     * @param index the index of the first child changed
     * @param removed the children removed
     * @param added the children added
     */
    public XMLElementChange(Element element, int index, Element[] removed, Element[] added) {
        this.element = element;
        this.index = index;
        this.removed = removed;
        this.added = added;
    }

    public Element getElement() {
        return element;
    }

    public int getIndex() {
        return index;
    }

    public Element[] getChildrenRemoved() {
        return removed;
    }

    public Element[] getChildrenAdded() {
        return added;
    }
}
