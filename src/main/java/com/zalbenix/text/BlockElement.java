package com.zalbenix.text;

/**
 * An element the style sheet lays out as a block ("display: block" or
 * "list-item"); elements can be added into it at an offset.
 */
public class BlockElement extends TextElement
{
  public BlockElement(XmlDocument document, String name)
  {
    super(document, name);
  }
}
