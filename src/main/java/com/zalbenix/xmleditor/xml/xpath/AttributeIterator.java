/*
 * Walks an element's attributes for the XPath attribute axis, wrapping each in an AttributeNode
 * tied to its owning element so the navigator can find the attribute's parent and values; removal
 * is not supported.
 */
package com.zalbenix.xmleditor.xml.xpath;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;

import java.util.Enumeration;
import java.util.Iterator;

class AttributeIterator implements Iterator{

    private Element2 element;
    private Enumeration attributes;

    AttributeIterator(TextElement element) {
        this.element = element;
        this.attributes = element.getAttributes().elements();
    }

    public boolean hasNext() {
        return attributes.hasMoreElements();
    }

    public Object next() {
        com.zalbenix.xml.Attribute attribute=(com.zalbenix.xml.Attribute)attributes.nextElement();
        return new AttributeNode(element, attribute);
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

}
