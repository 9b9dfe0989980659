package com.zalbenix.text;

/**
 * A processing instruction (type 5). Its target is kept in the node; its
 * data is its text in the document content.
 */
public class XmlElement extends BaseElement
{
  protected String target;

  public XmlElement(XmlDocument document, String target, String data)
  {
    super(document);
    this.target = target;
    this.text = data == null ? "" : data;
  }

  public int getNodeType()
  {
    return PROCESSING_INSTRUCTION;
  }

  public String getName()
  {
    return target;
  }

  public String getTarget()
  {
    return target;
  }

  public String getData()
  {
    return getText();
  }
}
