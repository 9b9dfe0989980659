package com.zalbenix.xml.validators.attributes;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.XMLAttributeDecl;

import java.util.StringTokenizer;

import org.apache.xerces.util.XMLChar;

/**
 * The validators of attribute values, chosen by the attribute's declaration.
 */
public class AttributeValidatorFactory
{
  /** The value is valid. */
  public static final int VALID = 0;
  /** The declaration does not allow the value: not one of its enumerated values, or not the fixed one. */
  public static final int NOT_ALLOWED = 1;
  /** The value is not a name (ID, IDREF(S), ENTITY(IES)) or name token (NMTOKEN(S)). */
  public static final int BAD_SYNTAX = 2;
  /** Another element has the same ID. */
  public static final int DUPLICATE_ID = 3;
  /** No element has the ID the value refers to. */
  public static final int UNKNOWN_ID = 4;

  private static final AttributeValidator validator = new AttributeValidator();

  /** The validator for values of the declared attribute. */
  public static AttributeValidator getValidator(AttributeDeclaration decl)
  {
    return validator;
  }

  /**
   * Checks a value against its declaration: the allowed values, the syntax of
   * its type, and for IDs and references the IDs of the document.
   */
  public static class AttributeValidator
  {
    /**
     * @return VALID, or the code of the first rule the value breaks
     */
    public int validate(XmlDocument document, String value, TextElement element, AttributeDeclaration decl)
    {
      String trimmed = value == null ? "" : value.trim();
      if (!document.isValueAllowed(decl, trimmed))
        return NOT_ALLOWED;
      int type = decl.getAttributeType();
      boolean list = type == XMLAttributeDecl.DECLAREDTYPE_IDREFS
          || type == XMLAttributeDecl.DECLAREDTYPE_ENTITIES || type == XMLAttributeDecl.DECLAREDTYPE_NMTOKENS;
      boolean token = type == XMLAttributeDecl.DECLAREDTYPE_NMTOKEN || type == XMLAttributeDecl.DECLAREDTYPE_NMTOKENS;
      if (type == XMLAttributeDecl.DECLAREDTYPE_CDATA || type == XMLAttributeDecl.DECLAREDTYPE_ENUMERATION
          || type == XMLAttributeDecl.DECLAREDTYPE_NOTATION || type == XMLAttributeDecl.DECLAREDTYPE_UNKNOWN)
        return VALID;
      StringTokenizer parts = new StringTokenizer(trimmed);
      if (!parts.hasMoreTokens() || (!list && parts.countTokens() > 1))
        return BAD_SYNTAX;
      XmlDocument.IdIndex ids = document.getIdIndex();
      while (parts.hasMoreTokens()) {
        String part = parts.nextToken();
        if (token ? !XMLChar.isValidNmtoken(part) : !XMLChar.isValidName(part))
          return BAD_SYNTAX;
        Element2 owner = ids.lookup(part);
        if (type == XMLAttributeDecl.DECLAREDTYPE_ID && owner != null && owner != element)
          return DUPLICATE_ID;
        if ((type == XMLAttributeDecl.DECLAREDTYPE_IDREF || type == XMLAttributeDecl.DECLAREDTYPE_IDREFS)
            && owner == null)
          return UNKNOWN_ID;
      }
      return VALID;
    }
  }
}
