/*
 * Gives wrappers of model elements their tree links. The next and previous siblings come from
 * WrapperFactory, and the parent is wrapped through WrapperFactory.createNode on each call, or is
 * null when the model element has no parent element.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.ModelElement;

import org.w3c.dom.Node;

public abstract class ChildWrap extends NodeWrap {

  ChildWrap(ModelElement elem){
    super(elem);
  }

  public Node getNextSibling() {
    return WrapperFactory.getNextSibling(element);
  }

  public Node getParentNode() {
    ModelElement pnode = (ModelElement) element.getParentElement();
    return (pnode != null) ? WrapperFactory.createNode(pnode) : null;
  }

  public Node getPreviousSibling() {
    return WrapperFactory.getPreviousSibling(element);
  }
}
