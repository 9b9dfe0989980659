/*
 * Presents an element's attributes through the SAX Attributes interface. prepare copies the
 * entries of the element's AttributeSet2 into a Vector, and every index and name lookup reads that
 * Vector. Results therefore describe the element last prepared until prepare is called again. Name
 * lookups scan the attributes in order and give -1 when nothing matches.
 */
package com.zalbenix.xml;

import com.zalbenix.text.TextElement;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * The attributes of an element of the editor's document as SAX attributes. One instance is
 * refilled for each element (see {@link #prepare}); the type of an attribute is that of its
 * declaration, CDATA without one.
 */
public class ElementAttributes implements Attributes {
  protected Vector attributes = new Vector();

  public ElementAttributes() {
  }

  /**
   * Takes the attributes of the element, in their order.
   */
  public void prepare(TextElement element) {
    // Clearing comes first so that the previous element's attributes are gone, even when this
    // element has no attribute set and the method returns early.
    attributes.removeAllElements();
    AttributeSet2 set = element.getAttributeSet();
    if (set == null)
      return;
    for (Enumeration e = set.getAttributes(); e.hasMoreElements();)
      attributes.addElement(e.nextElement());
  }

  protected Attribute get(int index) {
    // An index that is negative or past the end yields null, so the getters below return null
    // instead of throwing.
    return index >= 0 && index < attributes.size() ? (Attribute)attributes.elementAt(index) : null;
  }

  public int getLength() {
    return attributes.size();
  }

  public String getURI(int index) {
    Attribute attribute = get(index);
    if (attribute == null)
      return null;
    // A missing namespace is reported as "", which is why getIndex maps a null uri to "" before
    // comparing. For example, getIndex(null, "id") finds an "id" attribute that has no namespace.
    return attribute.getNamespace() == null ? "" : attribute.getNamespace();
  }

  public String getLocalName(int index) {
    Attribute attribute = get(index);
    return attribute == null ? null : attribute.getLocalName();
  }

  public String getQName(int index) {
    Attribute attribute = get(index);
    return attribute == null ? null : attribute.getName();
  }

  public String getType(int index) {
    Attribute attribute = get(index);
    if (attribute == null)
      return null;
    AttributeDeclaration declaration = attribute.getDeclaration();
    if (declaration == null)
      return "CDATA";
    int type = declaration.getAttributeType();
    // enumerations are reported as NMTOKEN, as SAX does
    if (type == XMLAttributeDecl.DECLAREDTYPE_ENUMERATION)
      return "NMTOKEN";
    // A code that is negative or above the notation type falls back to CDATA.
    return type >= 0 && type <= XMLAttributeDecl.DECLAREDTYPE_NOTATION
      ? XMLAttributeDecl.names[type] : "CDATA";
  }

  public String getValue(int index) {
    Attribute attribute = get(index);
    return attribute == null ? null : attribute.getValue();
  }

  public int getIndex(String uri, String localName) {
    if (uri == null)
      uri = "";
    for (int i = 0; i < attributes.size(); i++)
      if (uri.equals(getURI(i)) && localName.equals(getLocalName(i)))
        return i;
    return -1;
  }

  public int getIndex(String qName) {
    for (int i = 0; i < attributes.size(); i++)
      if (qName.equals(getQName(i)))
        return i;
    return -1;
  }

  public String getType(String uri, String localName) {
    // When no attribute matches, getIndex gives -1 and get(-1) is null, so this returns null.
    return getType(getIndex(uri, localName));
  }

  public String getType(String qName) {
    return getType(getIndex(qName));
  }

  public String getValue(String uri, String localName) {
    return getValue(getIndex(uri, localName));
  }

  public String getValue(String qName) {
    return getValue(getIndex(qName));
  }
}
