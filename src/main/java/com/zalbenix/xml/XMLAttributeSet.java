package com.zalbenix.xml;

import com.zalbenix.utils.ListUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The <code>XMLAttributeSet</code> class represents a set of attributes,
 * keyed by attribute name.
 *
 */

public class XMLAttributeSet
{
  /**
   * Keyed by attribute name, so adding a second attribute with the same name replaces the first.
   */
  protected Hashtable attributes = new Hashtable();


  /**
   * Construct a new, empty attribute set.
   */

  public XMLAttributeSet() {}

  
  /**
   * Add an attribute to this attribute set.
   */

  public void addXMLAttribute(XMLAttribute attribute) {
    attributes.put(attribute.getName(), attribute);
  }

  /**
   * Copies each attribute through its own clone, so the copies share no attribute objects but lose
   * the system-generated flag.
   */
  public Object clone() {
    XMLAttributeSet attributeSet = new XMLAttributeSet();
    for (Enumeration enumeration = attributes.elements(); enumeration.hasMoreElements();) {
      XMLAttribute attribute = (XMLAttribute)((XMLAttribute)enumeration.nextElement()).clone();
      attributeSet.attributes.put(attribute.getName(), attribute);
    }
    return attributeSet;
  }

  public boolean containsSystemGeneratedValue() {
    for (Enumeration enumeration = getXMLAttributes(); enumeration.hasMoreElements();) {
      XMLAttribute attribute = (XMLAttribute)enumeration.nextElement();
      if (attribute.isSystemGeneratedValue()) return true;
    }
    return false;
  }
  /**
   * Builds a new vector with each attribute placed at the index ListUtils.findInsertIndex returns
   * for its name, so the order follows that helper rather than hash order.
   */
  public Enumeration getSortedXMLAttributes() {
    Vector vector = new Vector();
    for (Enumeration enumeration = attributes.elements(); enumeration.hasMoreElements();) {
      XMLAttribute attribute = (XMLAttribute)enumeration.nextElement();
      vector.insertElementAt(attribute, ListUtils.findInsertIndex(vector, attribute.getName()));
    }
    return vector.elements();
  }

  /**
   * Lookup the attribute with the given name.
   *
   * @param    name    The name of the attribute
   * @return   An attribute or <code>null</code> if there is no attribute.
   */
  public XMLAttribute getXMLAttribute(String name) {
    return (XMLAttribute)attributes.get(name);
  }
  
  public int getXMLAttributeCount() {
    return attributes.size();
  }
  /**
   * Return the names of the attributes in this attribute set.
   *
   * @return    Enumeration of the attribute names in this attribute set.
   */
  public Enumeration getXMLAttributeNames() {
    return attributes.keys();
  }

  /**
   * Returns null both when the name is absent and when the stored value is null; callers cannot
   * tell these apart.
   */
  public String getXMLAttributeValue(String name) {
    XMLAttribute attribute = (XMLAttribute)attributes.get(name);
    if (attribute != null)
      return attribute.getValue();
    else
      return null;
  }

  public Enumeration getXMLAttributes() {
    return attributes.elements();
  }

  public void removeXMLAttribute(String name) {
    attributes.remove(name);
  }

  /**
   * Each attribute is preceded by one space, e.g. " a=\"1\" b=\"2\"", in hash-table order; an
   * empty set gives an empty string.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (Enumeration enumeration = getXMLAttributes(); enumeration.hasMoreElements();) {
      XMLAttribute xmlattribute = (XMLAttribute)enumeration.nextElement();
      sb.append((new StringBuffer(" ")).append(xmlattribute.toString()).toString());
    }
    return sb.toString();
  }
}
