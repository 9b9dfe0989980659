package com.zalbenix.text.dom;

import com.zalbenix.text.TextElement;
import com.zalbenix.xml.Attribute;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The attributes of an ElementNode. For an element linked to the model the
 * map holds a linked AttrNode for each attribute of the model element;
 * otherwise it holds the unlinked attribute nodes set on it.
 */
public class AttributeMap implements NamedNodeMap
{
  protected ElementNode owner;

  /** The attribute nodes, in order. */
  protected Vector nodes = new Vector();

  /** The linked nodes by the model attribute they read. */
  protected Hashtable linkedNodes = new Hashtable();

  /**
   * The map of an element: the attributes of the model element when the
   * element is linked.
   */
  protected AttributeMap(ElementNode owner)
  {
    this.owner = owner;
    load();
  }

  /**
   * A map of unlinked copies of other attributes.
   */
  protected AttributeMap(ElementNode owner, NamedNodeMap attributes)
  {
    this.owner = owner;
    if (attributes != null)
      for (int i = 0; i < attributes.getLength(); i++) {
        Attr attr = (Attr)attributes.item(i);
        AttrNode copy = new AttrNode(owner, attr.getNamespaceURI(),
                                     attr.getLocalName() != null ? attr.getLocalName() : attr.getName(),
                                     attr.getPrefix(), attr.getValue());
        nodes.addElement(copy);
      }
  }

  /** Makes a linked node for each attribute of the owner's model element. */
  protected void load()
  {
    TextElement element = owner.linked ? owner.getXmlElement() : null;
    if (element == null || element.getAttributeSet() == null)
      return;
    for (Enumeration e = element.getAttributeSet().getAttributes(); e.hasMoreElements();) {
      Attribute attribute = (Attribute)e.nextElement();
      AttrNode node = new AttrNode(owner, attribute);
      nodes.addElement(node);
      linkedNodes.put(attribute, node);
    }
  }

  public int getLength()
  {
    return nodes.size();
  }

  public Node item(int index)
  {
    return index < 0 || index >= nodes.size() ? null : (Node)nodes.elementAt(index);
  }

  public Node getNamedItem(String name)
  {
    for (int i = 0; i < nodes.size(); i++) {
      Attr attr = (Attr)nodes.elementAt(i);
      if (attr.getName().equals(name))
        return attr;
    }
    return null;
  }

  public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException
  {
    for (int i = 0; i < nodes.size(); i++) {
      Attr attr = (Attr)nodes.elementAt(i);
      String ns = attr.getNamespaceURI();
      if (localName.equals(attr.getLocalName())
          && (namespaceURI == null || namespaceURI.length() == 0 ? ns == null || ns.length() == 0
              : namespaceURI.equals(ns)))
        return attr;
    }
    return null;
  }

  /** Sets an attribute; one of the same name is replaced and returned. */
  public Node setNamedItem(Node arg) throws DOMException
  {
    return set(arg, getNamedItem(arg.getNodeName()));
  }

  public Node setNamedItemNS(Node arg) throws DOMException
  {
    Node old = arg.getLocalName() == null ? getNamedItem(arg.getNodeName())
      : getNamedItemNS(arg.getNamespaceURI(), arg.getLocalName());
    return set(arg, old);
  }

  private Node set(Node arg, Node old) throws DOMException
  {
    if (!(arg instanceof AttrNode))
      throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Only attributes can be set");
    ContainerNodeBase.checkOwner(arg, owner.ownerDoc);
    AttrNode attr = (AttrNode)arg;
    if (attr.getOwnerElement() != null && attr.getOwnerElement() != owner)
      throw new DOMException(DOMException.INUSE_ATTRIBUTE_ERR, "This attribute is already used");
    if (old == arg)
      return old;
    if (old != null)
      removeAttr((Attr)old);
    attr.setOwnerElement(owner);
    nodes.addElement(attr);
    return old;
  }

  public Node removeNamedItem(String name) throws DOMException
  {
    Node attr = getNamedItem(name);
    if (attr == null)
      throw new DOMException(DOMException.NOT_FOUND_ERR, "No attribute " + name);
    return removeAttr((Attr)attr);
  }

  public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException
  {
    Node attr = getNamedItemNS(namespaceURI, localName);
    if (attr == null)
      throw new DOMException(DOMException.NOT_FOUND_ERR, "No attribute " + localName);
    return removeAttr((Attr)attr);
  }

  /** Removes the attribute node (from the model too, when linked) and returns it. */
  public Attr removeAttr(Attr attr) throws DOMException
  {
    int index = nodes.indexOf(attr);
    if (index < 0)
      throw new DOMException(DOMException.NOT_FOUND_ERR, "The attribute is not set on this element");
    nodes.removeElementAt(index);
    for (Enumeration e = linkedNodes.keys(); e.hasMoreElements();) {
      Object key = e.nextElement();
      if (linkedNodes.get(key) == attr)
        linkedNodes.remove(key);
    }
    ((AttrNode)attr).setOwnerElement(null);
    return attr;
  }

  /** A linked attribute node now reads another model attribute (after a value change). */
  public void replaceAttribute(Attribute oldAttribute, Attribute newAttribute, AttrNode node)
  {
    if (oldAttribute != null)
      linkedNodes.remove(oldAttribute);
    if (newAttribute != null)
      linkedNodes.put(newAttribute, node);
  }

  /** The owner becomes unlinked: each attribute keeps a copy of its values. */
  public void materialize()
  {
    for (int i = 0; i < nodes.size(); i++)
      ((AttrNode)nodes.elementAt(i)).loadFromDocument(false);
    linkedNodes.clear();
  }

  /**
   * The owner was linked to a model element: the attributes set while it
   * was unlinked go into the model element.
   */
  public void detach()
  {
    for (int i = 0; i < nodes.size(); i++)
      ((AttrNode)nodes.elementAt(i)).storeInDocument(true);
  }

  /** Writes each attribute at the depth. */
  public void write(int depth, Writer writer) throws IOException
  {
    for (int i = 0; i < nodes.size(); i++)
      ((NodeBase)nodes.elementAt(i)).write(depth, writer);
  }

  public String toString()
  {
    return "AttributeMap " + nodes.size() + " attributes";
  }
}
