package com.zalbenix.text;

/**
 * A run of character data (type 2), or a CDATA section.
 */
public class TextNode extends BaseElement
{
  protected boolean cdata;

  /**
   * @param document the model
   * @param text the text, kept in the node until it is put in the document
   * @param cdata true for a CDATA section
   */
  public TextNode(XmlDocument document, String text, boolean cdata)
  {
    super(document);
    this.text = text;
    this.cdata = cdata;
  }

  public int getNodeType()
  {
    return TEXT;
  }

  public String getName()
  {
    return "#text";
  }

  public boolean isCDATA()
  {
    return cdata;
  }
}
