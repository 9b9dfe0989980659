package com.zalbenix.text.dom;

import org.w3c.dom.DOMException;

/**
 * Checks XML names for the DOM document's create methods.
 */
public class NameValidator
{
  private NameValidator()
  {
  }

  /** True for a start character of an XML name (colon included). */
  public static boolean isNameStart(char c)
  {
    return Character.isLetter(c) || c == '_' || c == ':';
  }

  /** True for a character of an XML name. */
  public static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.'
      || c == '\u00B7' || Character.getType(c) == Character.NON_SPACING_MARK
      || Character.getType(c) == Character.COMBINING_SPACING_MARK;
  }

  /** Throws INVALID_CHARACTER_ERR unless the name is an XML name. */
  public static void checkName(String name) throws DOMException
  {
    if (name == null || name.length() == 0 || !isNameStart(name.charAt(0)))
      throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "Not an XML name: " + name);
    for (int i = 1; i < name.length(); i++)
      if (!isNameChar(name.charAt(i)))
        throw new DOMException(DOMException.INVALID_CHARACTER_ERR, "Not an XML name: " + name);
  }

  /**
   * Checks a qualified name and its namespace.
   *
   * @return the prefix of the name, or null when it has none
   */
  public static String checkQualifiedName(String namespaceURI, String qualifiedName) throws DOMException
  {
    checkName(qualifiedName);
    int colon = qualifiedName.indexOf(':');
    if (colon < 0)
      return null;
    String prefix = qualifiedName.substring(0, colon);
    if (colon == 0 || colon == qualifiedName.length() - 1 || qualifiedName.indexOf(':', colon + 1) >= 0)
      throw new DOMException(DOMException.NAMESPACE_ERR, "Malformed qualified name: " + qualifiedName);
    if (namespaceURI == null || namespaceURI.length() == 0)
      throw new DOMException(DOMException.NAMESPACE_ERR, "A prefix needs a namespace: " + qualifiedName);
    if ("xml".equals(prefix) && !"http://www.w3.org/XML/1998/namespace".equals(namespaceURI))
      throw new DOMException(DOMException.NAMESPACE_ERR, "The prefix xml is bound to another namespace");
    return prefix;
  }
}
