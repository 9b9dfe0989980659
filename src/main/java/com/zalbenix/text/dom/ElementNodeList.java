package com.zalbenix.text.dom;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The elements below a node with a name ("*" matches any), in document
 * order. The list is live: it walks the tree on every call.
 */
public class ElementNodeList implements NodeList
{
  protected Node root;
  protected String namespaceURI;
  protected String localName;
  protected boolean namespaceAware;

  /** The elements of the tag name. */
  protected ElementNodeList(Node root, String name)
  {
    this.root = root;
    this.localName = name;
  }

  /** The elements of the namespace and local name. */
  protected ElementNodeList(Node root, String namespaceURI, String localName)
  {
    this.root = root;
    this.namespaceURI = namespaceURI;
    this.localName = localName;
    namespaceAware = true;
  }

  protected boolean matches(Node node)
  {
    if (node.getNodeType() != Node.ELEMENT_NODE)
      return false;
    if (!namespaceAware)
      return "*".equals(localName) || localName.equals(node.getNodeName());
    if (!"*".equals(localName) && !localName.equals(node.getLocalName()))
      return false;
    if ("*".equals(namespaceURI))
      return true;
    String ns = node.getNamespaceURI();
    if (namespaceURI == null || namespaceURI.length() == 0)
      return ns == null || ns.length() == 0;
    return namespaceURI.equals(ns);
  }

  /** The next node after the node in document order, inside the root. */
  protected Node next(Node node)
  {
    if (node.getFirstChild() != null)
      return node.getFirstChild();
    for (; node != null && node != root; node = node.getParentNode())
      if (node.getNextSibling() != null)
        return node.getNextSibling();
    return null;
  }

  public Node item(int index)
  {
    if (index < 0)
      return null;
    for (Node node = next(root); node != null; node = next(node))
      if (matches(node) && index-- == 0)
        return node;
    return null;
  }

  public int getLength()
  {
    int count = 0;
    for (Node node = next(root); node != null; node = next(node))
      if (matches(node))
        count++;
    return count;
  }
}
