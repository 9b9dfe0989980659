/*
 * Keeps nodes in the order add is called, to be read by name or index. Every modifying call of the
 * map throws NO_MODIFICATION_ALLOWED_ERR. The NS variants pass on to the plain ones, using only
 * the local name.
 */
package com.zalbenix.text.dom;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A read-only list of named nodes (the entities and notations of a
 * doctype).
 */
class NamedNodes implements NamedNodeMap
{
  protected Vector nodes = new Vector();

  /**
   * Duplicate names are kept, and getNamedItem then returns the first one added.
   */
  void add(Node node)
  {
    nodes.addElement(node);
  }

  public Node getNamedItem(String name)
  {
    for (int i = 0; i < nodes.size(); i++)
      if (((Node)nodes.elementAt(i)).getNodeName().equals(name))
        return (Node)nodes.elementAt(i);
    return null;
  }

  /**
   * The namespace is ignored: localName is matched against each node name.
   */
  public Node getNamedItemNS(String namespaceURI, String localName)
  {
    return getNamedItem(localName);
  }

  public Node setNamedItem(Node arg) throws DOMException
  {
    throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "This list is read only");
  }

  public Node setNamedItemNS(Node arg) throws DOMException
  {
    return setNamedItem(arg);
  }

  public Node removeNamedItem(String name) throws DOMException
  {
    throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "This list is read only");
  }

  public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException
  {
    return removeNamedItem(localName);
  }

  public Node item(int index)
  {
    // An index outside 0 to size-1 gives null rather than an exception.
    return index < 0 || index >= nodes.size() ? null : (Node)nodes.elementAt(index);
  }

  public int getLength()
  {
    return nodes.size();
  }
}
