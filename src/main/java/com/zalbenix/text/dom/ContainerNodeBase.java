/*
 * A container gets its children from one of two places: the source element's children, wrapped as
 * DOM nodes, when linked, or the children vector when unlinked. getLength and item choose between
 * them, and the other child operations go through those two. Inserting into a linked container
 * builds a new model element from the child through createSource and puts it into the model, while
 * an unlinked container stores the child and sets its parent. Removing from a linked container
 * first materializes the child so it keeps its content, then deletes its element from the model.
 * materialize copies the children out of the model when the container itself is unlinked.
 */
package com.zalbenix.text.dom;

import com.zalbenix.text.ContainerElement;
import com.zalbenix.text.Element2;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A node with children (element, fragment, entity reference). A linked
 * container reads its children from the children of its source; an
 * unlinked one keeps them in a list.
 */
public abstract class ContainerNodeBase extends ChildNodeBase implements NodeList
{
  /** The children while unlinked. */
  protected Vector children = new Vector();

  protected ContainerNodeBase(XmlDocument document)
  {
    super(document);
  }

  protected ContainerNodeBase(XmlDocument document, Element2 source)
  {
    super(document, source);
  }

  /**
   * Throws WRONG_DOCUMENT_ERR when the node was made by another document.
   */
  public static void checkOwner(Node node, XmlDocument document) throws DOMException
  {
    // Any node that is not a NodeBase fails too, since only NodeBase carries the owner document
    // compared here.
    if (!(node instanceof NodeBase) || ((NodeBase)node).ownerDoc != document)
      throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "The node belongs to another document");
  }

  //------------------------------------------------------------- NodeList

  public int getLength()
  {
    checkValid();
    return linked ? source.getChildCount() : children.size();
  }

  public Node item(int index)
  {
    checkValid();
    // Bounds are checked first, so item(-1), as getLastChild asks for on an empty container,
    // returns null.
    if (index < 0 || index >= getLength())
      return null;
    if (linked)
      return wrap((Element2)source.getElement(index));
    return (Node)children.elementAt(index);
  }

  /** The index of a child, or -1. */
  int indexOf(Node child)
  {
    // A linear scan by identity. Each step calls item, so for a linked container each model child
    // is wrapped along the way.
    for (int i = 0; i < getLength(); i++)
      if (item(i) == child)
        return i;
    return -1;
  }

  //------------------------------------------------------------- Node

  public NodeList getChildNodes()
  {
    checkValid();
    // The container serves as its own NodeList, so the list is live and reflects the current
    // children.
    return this;
  }

  public Node getFirstChild()
  {
    checkValid();
    return item(0);
  }

  public Node getLastChild()
  {
    checkValid();
    return item(getLength() - 1);
  }

  public boolean hasChildNodes()
  {
    checkValid();
    return getLength() > 0;
  }

  public Node appendChild(Node newChild) throws DOMException
  {
    return insertBefore(newChild, null);
  }

  /**
   * Inserts the node (the children of a fragment) before the reference
   * child, or at the end. A linked container puts the children into the
   * model; this works for children that are unlinked and still hold their
   * data.
   */
  public Node insertBefore(Node newChild, Node refChild) throws DOMException
  {
    checkValid();
    checkMutable();
    checkOwner(newChild, ownerDoc);
    if (newChild instanceof DocumentFragmentNode) {
      DocumentFragmentNode fragment = (DocumentFragmentNode)newChild;
      // Each child is removed from the fragment before it is inserted, so the loop ends when the
      // fragment is empty. All children land before the same refChild in their original order; for
      // example, fragment [a, b] inserted before c gives a, b, c.
      while (fragment.getLength() > 0)
        insertBefore(fragment.removeChild(fragment.item(0)), refChild);
      return newChild;
    }
    if (!(newChild instanceof ChildNodeBase) || newChild instanceof DocumentTypeNode)
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "This node can't be a child");
    // Walks up from this container, because inserting a node into itself or into one of its own
    // descendants would make a cycle.
    for (Node up = this; up != null; up = up.getParentNode())
      if (up == newChild)
        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "A node can't hold itself");
    // A null refChild means append at the end.
    int index = refChild == null ? getLength() : indexOf(refChild);
    if (index < 0)
      throw new DOMException(DOMException.NOT_FOUND_ERR, "The reference node is not a child");
    ChildNodeBase child = (ChildNodeBase)newChild;
    if (child.getParentNode() != null) {
      Node oldParent = child.getParentNode();
      // When a child moves within this container from an earlier place, its removal shifts later
      // children left by one, so the target index drops by one. For example, with children [a, b,
      // c], moving a before c turns index 2 into 1 and gives [b, a, c].
      if (oldParent == this && indexOf(child) < index)
        index--;
      oldParent.removeChild(child);
    }
    if (linked) {
      // Only an unlinked child can be placed here, because the model needs a fresh element built
      // from the child's own data.
      if (child.linked)
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "The node is still part of the document");
      Element2 made = child.createSource();
      if (made == null)
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "This node can't be put into the document");
      ((ContainerElement)source).getOwnerDocument().insertNode((ContainerElement)source, index, made);
      // The child now reads its new model element. Its parent field is cleared because a linked
      // node finds its parent through its source.
      child.attachTo(made);
      child.setParent(null);
    }
    else {
      children.insertElementAt(child, index);
      child.setParent(this);
    }
    return newChild;
  }

  public Node removeChild(Node oldChild) throws DOMException
  {
    checkValid();
    checkMutable();
    int index = oldChild == null ? -1 : indexOf(oldChild);
    if (index < 0)
      throw new DOMException(DOMException.NOT_FOUND_ERR, "The node is not a child");
    ChildNodeBase child = (ChildNodeBase)oldChild;
    // The source is saved before materialize, and the child is materialized before its element is
    // removed from the model, so it keeps a copy of its text and children after leaving the model.
    if (linked) {
      Element2 removed = child.source;
      child.materialize(true);
      source.getOwnerDocument().removeElements(new Element2[] {removed});
    }
    else
      children.removeElementAt(index);
    child.setParent(null);
    return oldChild;
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException
  {
    checkValid();
    // The insert comes first so the old child is still there to serve as the reference. Then the
    // old child is removed and returned.
    insertBefore(newChild, oldChild);
    return removeChild(oldChild);
  }

  public void normalize()
  {
    checkValid();
    for (int i = 0; i < getLength(); i++)
      item(i).normalize();
  }

  /**
   * Copies the children from the source before the container is unlinked.
   */
  protected void materialize(boolean result)
  {
    if (linked) {
      // Each child is materialized and given this container as its parent while the container is
      // still linked and can read them through item. After that the container drops its own link,
      // so the whole subtree becomes unlinked with its structure kept.
      Vector copy = new Vector();
      for (int i = 0; i < getLength(); i++) {
        NodeBase child = (NodeBase)item(i);
        child.materialize(result);
        if (child instanceof ChildNodeBase)
          ((ChildNodeBase)child).setParent(this);
        copy.addElement(child);
      }
      super.materialize(result);
      children = copy;
    }
  }

  /** Writes the node, then its children one level deeper. */
  public void write(int depth, Writer writer) throws IOException
  {
    // For example, at depth 0 the container is written at 0, its direct children at 1, and their
    // children at 2.
    super.write(depth, writer);
    for (int i = 0; i < getLength(); i++)
      ((NodeBase)item(i)).write(depth + 1, writer);
  }

  protected String describe()
  {
    return super.describe() + " -- MContainer {children: " + getLength() + "}";
  }
}
