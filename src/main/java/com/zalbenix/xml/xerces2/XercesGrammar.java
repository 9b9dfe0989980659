package com.zalbenix.xml.xerces2;

import com.zalbenix.text.TextElement;
import com.zalbenix.xml.ElementGrammar;

import java.util.Enumeration;

/**
 * A grammar read by Xerces 2 (a DTD or an XML Schema), which can offer the values the text of
 * an element may take.
 */
public interface XercesGrammar
  extends ElementGrammar
{
  /**
   * The values the text of the element may take (the enumeration of its simple type), or an
   * empty enumeration when its text is free.
   */
  public Enumeration getXMLElementChoices(TextElement element);
}
