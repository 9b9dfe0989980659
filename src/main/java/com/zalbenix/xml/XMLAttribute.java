/*
 * Holds one attribute as a mutable name and value, plus flags for whether it was specified and
 * whether its value was system generated. On request, the qualified name is split at its first
 * colon into a prefix and a local part. XMLAttributeSet keys these objects by getName and copies
 * them through clone.
 */
package com.zalbenix.xml;

public class XMLAttribute implements Attribute {
  protected String name;
  protected String value;
  protected boolean specified;
  protected boolean hasSystemGeneratedValue;
  protected String namespace;
  protected boolean editable = true;
  protected boolean anyValueAllowed = true;

  public XMLAttribute(String name, String value, boolean specified) {
    this.name = name;
    this.value = value;
    this.specified = specified;
  }

  /**
   * An attribute of a namespace (null for none), as the grammars' createXMLAttributeNS make it.
   */
  public XMLAttribute(String namespace, String name, String value, boolean specified) {
    this(name, value, specified);
    this.namespace = namespace;
  }

  /**
   * The copy keeps namespace, name, value and the specified flag, but the system-generated flag
   * always starts false in the copy.
   */
  public Object clone() {
    return new XMLAttribute(namespace, name, value, specified);
  }

  public String getName() {
    return this.name;
  }

  public String getLocalName() {
    // Returns the text after the first colon, or the whole name when there is none. "xml:lang"
    // gives "lang", and "id" gives "id", because indexOf returns -1 and substring then starts at
    // 0.
    return name == null ? null : name.substring(name.indexOf(':') + 1);
  }

  public String getPrefix() {
    // Returns the text before the first colon, or null when there is no colon: "xml:lang" gives
    // "xml", while ":a" gives the empty string.
    return name == null || name.indexOf(':') < 0 ? null : name.substring(0, name.indexOf(':'));
  }

  public String getNamespace() {
    return this.namespace;
  }

  /**
   * No grammar declares the attributes this class makes.
   */
  public AttributeDeclaration getDeclaration() {
    return null;
  }

  public boolean isSpecified() {
    return this.specified;
  }

  public boolean isGenerated() {
    return this.hasSystemGeneratedValue;
  }

  public void setAnyValueAllowed(boolean anyValueAllowed) {
    this.anyValueAllowed = anyValueAllowed;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean getSpecified() {
    return this.specified;
  }

  public String getValue() {
    return this.value;
  }

  public boolean isSystemGeneratedValue() {
    return this.hasSystemGeneratedValue;
  }

  public void setSpecified(boolean specified) {
    this.specified = specified;
  }

  public void setSystemGeneratedValue(boolean hasSystemGeneratedValue) {
    this.hasSystemGeneratedValue = hasSystemGeneratedValue;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String toString() {
    // String.valueOf prints a null name as "null", and the value is appended as is, so name id
    // with value a1 gives id="a1".
    return (new StringBuffer(String.valueOf(this.name))).append("=\"").append(this.value).append("\"").toString();
  }
}
