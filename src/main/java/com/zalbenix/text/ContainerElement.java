package com.zalbenix.text;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * A node that holds other nodes: an element or an entity reference. It
 * spans the content of its children; an empty one keeps a mark where its
 * content goes.
 */
public abstract class ContainerElement extends BaseElement
{
  /** The children, in document order. */
  protected Vector childNodes = new Vector();

  protected ContainerElement(XmlDocument document)
  {
    super(document);
  }

  public Enumeration children()
  {
    return childNodes.elements();
  }

  /** The children, in document order. */
  public Enumeration getChildren()
  {
    return childNodes.elements();
  }

  public int getChildCount()
  {
    return childNodes.size();
  }

  public Element2 getFirstChild()
  {
    return childNodes.isEmpty() ? null : (Element2)childNodes.firstElement();
  }

  public Element2 getLastChild()
  {
    return childNodes.isEmpty() ? null : (Element2)childNodes.lastElement();
  }

  /**
   * Adds a child while the model is built; the child's content must already
   * be in the document or be attached later.
   */
  public void appendChild(Element2 child)
  {
    ((BaseElement)child).parent = this;
    childNodes.addElement(child);
  }

  //------------------------------------------------------------- Swing element

  public boolean isLeaf()
  {
    return false;
  }

  public Element getElement(int index)
  {
    return index >= 0 && index < childNodes.size() ? (Element)childNodes.elementAt(index) : null;
  }

  public int getElementCount()
  {
    return childNodes.size();
  }

  public int getElementIndex(int offset)
  {
    int count = childNodes.size();
    if (count == 0)
      return -1;
    for (int i = 0; i < count; i++) {
      Element child = (Element)childNodes.elementAt(i);
      if (offset < child.getEndOffset())
        return i;
    }
    return count - 1;
  }

  public int getStartOffset()
  {
    if (!childNodes.isEmpty())
      return ((Element)childNodes.firstElement()).getStartOffset();
    return start == null ? 0 : start.getOffset();
  }

  public int getEndOffset()
  {
    if (childNodes.isEmpty())
      return getStartOffset();
    return ((Element)childNodes.lastElement()).getEndOffset();
  }

  //------------------------------------------------------------- content

  protected int getContentLength()
  {
    int length = 0;
    for (int i = 0; i < childNodes.size(); i++)
      length += ((BaseElement)childNodes.elementAt(i)).getContentLength();
    return length;
  }

  protected int attach(int offset) throws BadLocationException
  {
    start = document.createPosition(offset);
    for (int i = 0; i < childNodes.size(); i++)
      offset = ((BaseElement)childNodes.elementAt(i)).attach(offset);
    return offset;
  }

  protected void detach()
  {
    for (int i = 0; i < childNodes.size(); i++)
      ((BaseElement)childNodes.elementAt(i)).detach();
    start = null;
  }

  protected void appendContent(StringBuffer buffer)
  {
    for (int i = 0; i < childNodes.size(); i++)
      ((BaseElement)childNodes.elementAt(i)).appendContent(buffer);
  }

  /** The text of the text nodes inside, in document order. */
  public String getText()
  {
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < childNodes.size(); i++) {
      Element2 child = (Element2)childNodes.elementAt(i);
      if (child instanceof TextNode || child instanceof ContainerElement)
        buffer.append(child.getText());
    }
    return buffer.toString();
  }

  public void refresh()
  {
    super.refresh();
    for (int i = 0; i < childNodes.size(); i++)
      ((Element2)childNodes.elementAt(i)).refresh();
  }
}
