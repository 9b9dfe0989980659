package com.zalbenix.share.xml;

import com.zalbenix.xml.XMLNotation;

import java.util.Enumeration;

/**
 * A grammar as the editor's document model and plug-ins see it: the declarations of a DTD or
 * schema. Its entity declarations are {@link XMLEntityDecl}s.
 */
public interface XMLGrammar {

  /**
   * Values returned by getElementContentSpecType.
   */
  public static final int ELEMENTCONTENTSPECTYPE_NONE = 0;
  public static final int ELEMENTCONTENTSPECTYPE_EMPTY = 1;
  public static final int ELEMENTCONTENTSPECTYPE_ANY = 2;
  public static final int ELEMENTCONTENTSPECTYPE_MODEL_GROUP = 3;

  /**
   * Get the names of the attributes for the element <code>elementName</code>.
   */
  public Enumeration getAttributeNames(String elementName);

  /**
   * Get the element content spec type of the element <code>elementName</code>.
   */
  public int getElementContentSpecType(String elementName);

  /**
   * Get the element declarations.
   */
  public Enumeration getElementInfos();

  /**
   * Get the name of the grammar.
   */
  public String getName();

  /**
   * Get the notation declarations.
   */
  public Enumeration getNotations();

  /**
   * Get the public ID of the entity that contains this grammar.
   */
  public String getPublicId();

  /**
   * Get the system ID of the entity that contains this grammar.
   */
  public String getSystemId();

  /**
   * Get the attribute declarations of an element.
   */
  public Enumeration getXMLAttributeDeclarations(String elementName);

  /**
   * Get the entity declaration with name <code>name</code>.
   */
  public XMLEntityDecl getXMLEntityDecl(String name);

  /**
   * Get the entity declarations.
   */
  public Enumeration getXMLEntityDeclarations();

  /**
   * Return true if the entity belongs to this grammar and is external, i.e. not from the
   * internal subset of this document.
   */
  public boolean isExternalEntityDecl(XMLEntityDecl entityDecl);

  /**
   * Return true if the notation belongs to this grammar and is external.
   */
  public boolean isExternalNotation(XMLNotation xmlNotation);

  public void setName(String name);

  public void setPublicId(String publicId);

  public void setSystemId(String systemId);

  /**
   * False for a grammar that is not written out with the document.
   */
  public boolean shouldBeSerialized();
}
