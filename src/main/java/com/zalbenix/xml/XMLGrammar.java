package com.zalbenix.xml;

import java.util.Enumeration;

/**
 * An XMLGrammar
 */

public interface XMLGrammar {

  /**
   * Values returned by getElementContentSpecType; NONE is what an empty grammar reports.
   */
  public static final int ELEMENTCONTENTSPECTYPE_NONE = 0;
  public static final int ELEMENTCONTENTSPECTYPE_EMPTY = 1;
  public static final int ELEMENTCONTENTSPECTYPE_ANY = 2;
  public static final int ELEMENTCONTENTSPECTYPE_MODEL_GROUP = 3;

  /**
   * Get the names of the attributes for the element
   * <code>elementName</code>.
   */

  public Enumeration getAttributeNames(String elementName);


  /**
   * Get the element content spec type of the element
   * <code>elementName</code>.
   *
   * @return ELEMENTCONTENTSPECTYPE_NONE
   *         ELEMENTCONTENTSPECTYPE_EMPTY
   *         ELEMENTCONTENTSPECTYPE_ANY
   *         ELEMENTCONTENTSPECTYPE_MODEL_GROUP
   */

  public int getElementContentSpecType(String elementName);


  /**
   * Get the element declarations.
   */

  public Enumeration getElementInfos();


  /**
   * Get the names of the elements that can occur in the mixed
   * content part of <code>elementName</code>.
   */

  public Enumeration getElementNamesOcurringInMixedContent();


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
   * Return true if this grammar has any attributes defined for
   * element <code>elementName</code>.
   */

  public boolean hasAttributes(String elementName);


  /**
   * Return true if the entity belongs to this grammar and
   * is external, i.e. not from the internal subset of this
   * document.
   */

  public boolean isExternalEntityDecl(XMLEntityDecl entityDecl);


  /**
   * Return true if the notation belongs to this grammar and
   * is external, i.e. not from the internal subset of this
   * document.
   */

  public boolean isExternalNotation(XMLNotation xmlNotation);


  /**
   * Set the name of this grammar.
   */

  public void setName(String name);


  /**
   * Set the public ID of the entity that contains this grammar.
   */

  public void setPublicId(String publicId);


  /**
   * Set the system ID of the entity that contains this grammar.
   */

  public void setSystemId(String systemId);


  /**
   * NullXMLGrammar returns false here.
   */
  public boolean shouldBeSerialized();

}
