/*
 * Base for XPath axis iterators over Element2 nodes: start gives the first node, step each
 * following one, and null ends the axis.
 */
package com.zalbenix.xmleditor.xml.xpath;

import com.zalbenix.text.Element2;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class AxisIterator implements Iterator {

    private Element2 current;

    public AxisIterator(Element2 contextNode) {
        // start runs here, before a subclass's field initializers, so subclass fields it sets must
        // have no initializer.
        current=start(contextNode);
    }

    protected abstract Element2 start(Element2 contextNode);

    protected abstract Element2 step(Element2 currentNode);

    public boolean hasNext() {
        return current!=null;
    }


    public Object next() {
        if(current==null){
            throw new NoSuchElementException();
        }
        Element2 rv=current;
        current=step(current);
        System.err.println("..next() returns "+rv.toDebugString());
        return rv;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected Element2 getCurrent() {
        return current;
    }

}
