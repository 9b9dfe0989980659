package com.zalbenix.xml;

/**
 * An attribute of an element of the editor's document, with the declaration the grammar gives
 * it (if any).
 */
public interface Attribute {
  /**
   * The name as written, with its prefix if it has one.
   */
  public String getName();

  /**
   * The name without its prefix.
   */
  public String getLocalName();

  public String getPrefix();

  /**
   * The namespace URI, or null when the attribute is in no namespace.
   */
  public String getNamespace();

  public String getValue();

  /**
   * The grammar's declaration of this attribute, or null when it has none.
   */
  public AttributeDeclaration getDeclaration();

  /**
   * False when the value came from the declared default rather than from the document.
   */
  public boolean isSpecified();

  /**
   * True when the editor made the value (a default or a generated id) rather than the user.
   */
  public boolean isGenerated();

  public void setAnyValueAllowed(boolean anyValueAllowed);

  public void setEditable(boolean editable);
}
