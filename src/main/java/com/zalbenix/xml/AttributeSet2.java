package com.zalbenix.xml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The attributes of an element of the editor's document, in the order they were added. An
 * attribute is known by its namespace and local name; adding one that is already there
 * replaces it in its place.
 */
public class AttributeSet2 {
  protected Vector attributes = new Vector();

  public AttributeSet2() {
  }

  public void add(Attribute attribute) {
    addAttribute(attribute);
  }

  public void addAttribute(Attribute attribute) {
    int index = indexOf(attribute.getNamespace(), attribute.getLocalName());
    if (index >= 0)
      attributes.setElementAt(attribute, index);
    else
      attributes.addElement(attribute);
  }

  /**
   * The attribute of the given namespace (null or "" for none) and local name, or null.
   */
  public Attribute getAttribute(String namespace, String localName) {
    int index = indexOf(namespace, localName);
    return index >= 0 ? (Attribute)attributes.elementAt(index) : null;
  }

  public Enumeration getAttributes() {
    return attributes.elements();
  }

  private int indexOf(String namespace, String localName) {
    if (namespace == null)
      namespace = "";
    for (int i = 0; i < attributes.size(); i++) {
      Attribute attribute = (Attribute)attributes.elementAt(i);
      String attributeNamespace = attribute.getNamespace() == null ? "" : attribute.getNamespace();
      if (namespace.equals(attributeNamespace)
          && localName != null && localName.equals(attribute.getLocalName()))
        return i;
    }
    return -1;
  }
}
