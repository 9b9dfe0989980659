package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A DOM text node: unlinked with its own text, or linked to a text node of
 * the model.
 */
public class TextNode extends CharacterDataNode implements Text
{
  protected TextNode(XmlDocument document, String data)
  {
    super(document, data);
  }

  /** An unlinked copy of a text node. */
  protected TextNode(XmlDocument document, Text text)
  {
    super(document, text.getData());
  }

  protected TextNode(XmlDocument document, Element2 source)
  {
    super(document, source);
  }

  public short getNodeType()
  {
    checkValid();
    return TEXT_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return "#text";
  }

  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new TextNode(ownerDoc, getData());
  }

  protected Element2 createSource()
  {
    return new com.zalbenix.text.TextNode(ownerDoc.getEngine(), getData(), false);
  }

  /**
   * Splits the text at the offset: this node keeps the start, a new node
   * after it gets the rest.
   */
  public Text splitText(int offset) throws DOMException
  {
    checkValid();
    checkMutable();
    String text = getData();
    if (offset < 0 || offset > text.length())
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "Offset out of range");
    Text rest = ownerDoc.createTextNode(text.substring(offset));
    setData(text.substring(0, offset));
    Node parentNode = getParentNode();
    if (parentNode != null)
      parentNode.insertBefore(rest, getNextSibling());
    return rest;
  }

  public boolean isElementContentWhitespace()
  {
    checkValid();
    return false;
  }

  /** The text of this node and the text nodes next to it. */
  public String getWholeText()
  {
    checkValid();
    StringBuffer text = new StringBuffer(getData());
    for (Node n = getPreviousSibling(); n instanceof Text; n = n.getPreviousSibling())
      text.insert(0, ((Text)n).getData());
    for (Node n = getNextSibling(); n instanceof Text; n = n.getNextSibling())
      text.append(((Text)n).getData());
    return text.toString();
  }

  public Text replaceWholeText(String content) throws DOMException
  {
    checkValid();
    setData(content);
    Node parentNode = getParentNode();
    if (parentNode != null)
    {
      for (Node n = getPreviousSibling(); n instanceof Text; n = getPreviousSibling())
        parentNode.removeChild(n);
      for (Node n = getNextSibling(); n instanceof Text; n = getNextSibling())
        parentNode.removeChild(n);
    }
    return this;
  }
}
