package com.zalbenix.text;

/**
 * A comment (type 7); its text is the comment's text.
 */
public class CommentElement extends BaseElement
{
  public CommentElement(XmlDocument document, String text)
  {
    super(document);
    this.text = text;
  }

  public int getNodeType()
  {
    return COMMENT;
  }

  public String getName()
  {
    return "#comment";
  }
}
