package com.zalbenix.xml;

/**
 * A grammar's declaration of an attribute. The type and default type codes are the indexes of
 * {@link XMLAttributeDecl#names}: type 3 is ID; default types 11 FIXED, 12 NOTFIXED (a default
 * value), 13 IMPLIED, 14 REQUIRED.
 */
public interface AttributeDeclaration {
  /**
   * The qualified name.
   */
  public String getName();

  public String getLocalName();

  public String getNamespaceURI();

  public int getAttributeType();

  public int getDefaultValueType();

  public String getDefaultValue();
}
