package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import org.w3c.dom.Node;

/**
 * A node that has a place among the children of another node: it knows its
 * parent and finds its siblings through it.
 */
public abstract class ChildNodeBase extends NodeBase
{
  /** The parent while the node is unlinked (a linked node finds it through its source). */
  protected NodeBase parent;

  protected ChildNodeBase(XmlDocument document)
  {
    super(document);
  }

  protected ChildNodeBase(XmlDocument document, Element2 source)
  {
    super(document, source);
  }

  /**
   * A new node of the model with this node's data, for putting the node
   * into the document; null when this kind of node can't be put there.
   */
  protected Element2 createSource()
  {
    return null;
  }

  /** Sets the parent of an unlinked node, or of a linked top-level node (the document). */
  protected void setParent(NodeBase parent)
  {
    this.parent = parent;
  }

  public Node getParentNode()
  {
    checkValid();
    if (parent != null)
      return parent;
    if (linked) {
      Element2 up = source.getParentElement();
      // the top-level nodes of the model are the document's children
      return up == null ? ownerDoc : wrap(up);
    }
    return null;
  }

  public Node getPreviousSibling()
  {
    checkValid();
    return sibling(-1);
  }

  public Node getNextSibling()
  {
    checkValid();
    return sibling(1);
  }

  /** The node at the distance from this node among its parent's children, or null. */
  protected Node sibling(int distance)
  {
    Node up = getParentNode();
    if (up == null)
      return null;
    int index = -1;
    if (up instanceof XmlDocument)
      index = ((XmlDocument)up).indexOfChild(this);
    else if (up instanceof ContainerNodeBase)
      index = ((ContainerNodeBase)up).indexOf(this);
    if (index < 0)
      return null;
    return up.getChildNodes().item(index + distance);
  }
}
