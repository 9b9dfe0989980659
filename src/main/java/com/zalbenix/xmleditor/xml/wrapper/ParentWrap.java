/*
 * Adds read-only child access for wrappers whose model element can hold children. The child list
 * is the model element itself: getLength is its element count, and item, getFirstChild and
 * getLastChild wrap children through WrapperFactory, so each node they return is a new wrapper.
 * Insert, remove and replace always throw NO_MODIFICATION_ALLOWED_ERR.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public abstract class ParentWrap extends ChildWrap {

    
    ParentWrap(ModelElement el) {
        super(el);
    }
    
    public Node getFirstChild() {
	return WrapperFactory.getFirstChild( element );
    }

    public Node getLastChild() {
	return WrapperFactory.getLastChild( element );
    }

    public int getLength() {
	return element.getElementCount();
    }

    public boolean hasChildNodes() {
	return WrapperFactory.hasChildNodes( element );
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
	throw new DOMExceptionWrap( DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed" );
    }

    public Node item(int i) {
	return WrapperFactory.createNode( (ModelElement) element.getElement(i) );
    }

    public Node removeChild(Node oldChild) throws DOMException {
	throw new DOMExceptionWrap( DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed" );
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
	throw new DOMExceptionWrap( DOMException.NO_MODIFICATION_ALLOWED_ERR, "DOM001 Modification not allowed" );
    }

}
