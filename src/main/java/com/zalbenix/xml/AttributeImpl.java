package com.zalbenix.xml;

/**
 * An attribute made by a grammar: it keeps the grammar's declaration, from which it takes its
 * name and namespace when one is given.
 */
public class AttributeImpl implements Attribute {
  protected AttributeDeclaration declaration;
  protected String name;
  protected String namespace;
  protected String value;
  protected boolean specified;
  protected boolean editable = true;
  protected boolean anyValueAllowed = true;

  /**
   * An attribute of the declared name and namespace.
   */
  public AttributeImpl(AttributeDeclaration declaration, String value, boolean specified) {
    this(declaration, declaration.getName(), declaration.getNamespaceURI(), value, specified);
  }

  /**
   * An attribute of the given (qualified) name and namespace; the declaration may be null.
   */
  public AttributeImpl(AttributeDeclaration declaration, String name, String namespace,
                       String value, boolean specified) {
    this.declaration = declaration;
    this.name = name;
    this.namespace = namespace;
    this.value = value;
    this.specified = specified;
  }

  public String getName() {
    return name;
  }

  /**
   * The part of the name after its prefix, e.g. "lang" for "xml:lang".
   */
  public String getLocalName() {
    if (name == null)
      return null;
    return name.substring(name.indexOf(':') + 1);
  }

  /**
   * The part of the name before the colon, or null when the name has no prefix.
   */
  public String getPrefix() {
    if (name == null || name.indexOf(':') < 0)
      return null;
    return name.substring(0, name.indexOf(':'));
  }

  public String getNamespace() {
    return namespace;
  }

  public String getValue() {
    return value;
  }

  public AttributeDeclaration getDeclaration() {
    return declaration;
  }

  public boolean isSpecified() {
    return specified;
  }

  /**
   * Attributes the grammar adds by itself (defaults, fixed values, ids) are made not editable,
   * and those are the generated ones.
   */
  public boolean isGenerated() {
    return !editable;
  }

  public void setAnyValueAllowed(boolean anyValueAllowed) {
    this.anyValueAllowed = anyValueAllowed;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public String toString() {
    return name + "=\"" + value + "\"";
  }
}
