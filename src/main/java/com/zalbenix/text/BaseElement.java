package com.zalbenix.text;

import com.zalbenix.css.CounterNode;
import com.zalbenix.css.CssNode;
import com.zalbenix.share.css.CSS2Properties;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.text.css.StyleContext;
import com.zalbenix.xml.NamespaceMatcher;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.tree.TreeNode;

/**
 * What all nodes of the model share: the link to the document and the
 * parent, navigation in document order, and the CSS style.
 * <p>
 * A leaf node holds its text in the document content followed by one
 * terminator character: it spans [start, end) and its text is
 * [start, end - 1). The end is kept as a position on the terminator, so
 * text inserted right after the node does not join it. While a node is out
 * of the document (removed, or not yet inserted) its text is kept in the
 * node.
 */
public abstract class BaseElement implements Element2
{
  /** The model that holds the node. */
  protected XmlDocument document;

  /** The direct parent, or null for the top level nodes. */
  protected ContainerElement parent;

  /** Start of a leaf; for an empty container the place where its content goes. */
  protected Position start;

  /** The terminator character of a leaf. */
  protected Position last;

  /** The text of a leaf while it is out of the document. */
  protected String text;

  /** The style of the node, looked up on first use. */
  protected AttributeSet style;

  /** The node of the DOM view that stands for this node, or null. */
  protected org.w3c.dom.Node domNode;

  protected BaseElement(XmlDocument document)
  {
    this.document = document;
  }

  //------------------------------------------------------------- kind

  public int getType()
  {
    return getNodeType();
  }

  public int getNodeKind()
  {
    return getNodeType();
  }

  public XmlDocument getOwnerDocument()
  {
    return document;
  }

  public XmlDocument getDocument()
  {
    return document;
  }

  //------------------------------------------------------------- tree

  public Element2 getParentElement()
  {
    return parent;
  }

  public Element2 getParentNode()
  {
    Element2 node = parent;
    while (node instanceof XmlEntity)
      node = node.getParentElement();
    return node;
  }

  /** The nodes at the level of this one: the parent's children or the document's top level. */
  protected Vector siblings()
  {
    if (parent != null)
      return parent.childNodes;
    if (document != null)
      return document.topLevel;
    return null;
  }

  public int getIndexInParent()
  {
    Vector siblings = siblings();
    return siblings == null ? -1 : siblings.indexOf(this);
  }

  public Element2 getNextSibling()
  {
    Vector siblings = siblings();
    if (siblings == null)
      return null;
    int index = siblings.indexOf(this);
    return index >= 0 && index + 1 < siblings.size() ? (Element2)siblings.elementAt(index + 1) : null;
  }

  public Element2 getPreviousSibling()
  {
    Vector siblings = siblings();
    if (siblings == null)
      return null;
    int index = siblings.indexOf(this);
    return index > 0 ? (Element2)siblings.elementAt(index - 1) : null;
  }

  public Element2 getFirstChild()
  {
    return null;
  }

  public Element2 getLastChild()
  {
    return null;
  }

  public Enumeration children()
  {
    return new Vector().elements();
  }

  public int getChildCount()
  {
    return 0;
  }

  public Element2 getNext()
  {
    Element2 first = getFirstChild();
    return first != null ? first : getSubtreeEnd();
  }

  public Element2 getSubtreeEnd()
  {
    for (Element2 node = this; node != null; node = node.getParentElement()) {
      Element2 next = node.getNextSibling();
      if (next != null)
        return next;
    }
    return null;
  }

  public Element2 getPrevious()
  {
    Element2 previous = getPreviousSibling();
    if (previous == null)
      return parent;
    for (Element2 last = previous.getLastChild(); last != null; last = previous.getLastChild())
      previous = last;
    return previous;
  }

  public Element2 getEnclosingElement()
  {
    for (Element2 node = this; node != null; node = node.getParentElement())
      if (node instanceof TextElement)
        return node;
    return null;
  }

  /** The path of child indexes from the top level down to this node. */
  protected int[] getPath()
  {
    int depth = 0;
    for (Element2 node = this; node != null; node = node.getParentElement())
      depth++;
    int[] path = new int[depth];
    for (Element2 node = this; node != null; node = node.getParentElement())
      path[--depth] = node.getIndexInParent();
    return path;
  }

  /** Negative when this node comes first in document order, 0 when the same node. */
  protected int compareOrder(Element2 element)
  {
    int[] mine = getPath();
    int[] other = ((BaseElement)element).getPath();
    for (int i = 0; i < mine.length && i < other.length; i++)
      if (mine[i] != other[i])
        return mine[i] - other[i];
    return mine.length - other.length;
  }

  public boolean isAfter(Element2 element)
  {
    return compareOrder(element) > 0;
  }

  public boolean isBefore(Element2 element)
  {
    return compareOrder(element) < 0;
  }

  public boolean isInside(Element2 element)
  {
    for (Element2 node = parent; node != null; node = node.getParentElement())
      if (node == element)
        return true;
    return false;
  }

  //------------------------------------------------------------- names

  public String getElementName()
  {
    return getName();
  }

  public String getLocalName()
  {
    return getName();
  }

  public String getPrefix()
  {
    return null;
  }

  public String getNamespaceURI()
  {
    return getNamespace();
  }

  public String getNamespace()
  {
    return null;
  }

  public void setLocalName(String localName)
  {
  }

  public void setNamespace(String namespace)
  {
  }

  public void setGrammarName(String grammarName)
  {
  }

  public NamespaceMatcher getNamespaceMatcher()
  {
    return null;
  }

  //------------------------------------------------------------- tree node

  public TreeNode getChildAt(int index)
  {
    return (TreeNode)getElement(index);
  }

  public TreeNode getParent()
  {
    return getParentElement();
  }

  public int getIndex(TreeNode node)
  {
    for (int i = 0; i < getElementCount(); i++)
      if (getElement(i) == node)
        return i;
    return -1;
  }

  public boolean getAllowsChildren()
  {
    return !isLeaf();
  }

  //------------------------------------------------------------- Swing element

  public Element getElement(int index)
  {
    return null;
  }

  public int getElementCount()
  {
    return 0;
  }

  public int getElementIndex(int offset)
  {
    return -1;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public int getStartOffset()
  {
    return start == null ? 0 : start.getOffset();
  }

  public int getEndOffset()
  {
    return last == null ? getStartOffset() : last.getOffset() + 1;
  }

  public int getOffset()
  {
    return getStartOffset();
  }

  /** The length of the text and terminator a node adds to the content. */
  protected int getContentLength()
  {
    return getText().length() + 1;
  }

  /**
   * Sets the positions of the node (and of its subtree) for content that
   * starts at the offset, and forgets the kept text.
   *
   * @return the offset after the node's content
   */
  protected int attach(int offset) throws BadLocationException
  {
    int length = text == null ? 0 : text.length();
    start = document.createPosition(offset);
    last = document.createPosition(offset + length);
    text = null;
    return offset + length + 1;
  }

  /** Keeps the node's text in the node, before its content leaves the document. */
  protected void detach()
  {
    text = getText();
    start = null;
    last = null;
  }

  /** Appends the content of the node (text and terminator) for inserting it. */
  protected void appendContent(StringBuffer buffer)
  {
    buffer.append(getText()).append('\n');
  }

  /** The text of a leaf node. */
  public String getText()
  {
    if (start == null)
      return text == null ? "" : text;
    try {
      return document.getText(getStartOffset(), getEndOffset() - 1 - getStartOffset());
    }
    catch (BadLocationException e) {
      return "";
    }
  }

  //------------------------------------------------------------- CSS

  /** The style of the node for a pseudo element, from the document's style sheet. */
  public AttributeSet getAttributes(int pseudo)
  {
    CssStyleResolver styleSheet = document == null ? null : document.getStyleSheet();
    if (styleSheet == null)
      return SimpleAttributeSet.EMPTY;
    if (pseudo == 1) {
      if (style == null)
        style = styleSheet.getStyle(this);
      return style;
    }
    switch (pseudo) {
      case 2: return styleSheet.getStyleBefore(this);
      case 4: return styleSheet.getStyleAfter(this);
      case 8: return styleSheet.getStyleFirstLine(this);
      case 16: return styleSheet.getStyleFirstLetter(this);
    }
    return SimpleAttributeSet.EMPTY;
  }

  public AttributeSet getAttributes()
  {
    return getAttributes(1);
  }

  public Object getAttribute(Object key)
  {
    return getAttributes().getAttribute(key);
  }

  public Object getAttribute(Object key, int pseudo)
  {
    return getAttributes(pseudo).getAttribute(key);
  }

  public Object getStyleValue(CSS2Property property, int pseudo)
  {
    return getAttribute(property, pseudo);
  }

  public Object getProperty(CSS2Property property, int pseudo)
  {
    return getStyleValue(property, pseudo);
  }

  public Object getPseudoAttribute(CSS2Property property, int pseudo)
  {
    return getAttribute(property, pseudo);
  }

  public StyleContext getStyleContext()
  {
    return new StyleContext(document == null ? null : document.getStyleSheet());
  }

  /**
   * Walks the elements in document order up to this node and keeps the instances of the counter
   * in scope (CSS 2, 12.4.1): a counter-reset starts an instance that holds for the element, its
   * descendants and its following siblings with theirs, and ends an instance a previous sibling
   * started; a counter-increment adds to the innermost instance, or starts one at 0 on the
   * element when there is none. counter() gives the innermost instance; counters() all of them,
   * outermost first, joined by the separator. Outside any instance the value is 0.
   */
  public CssNode getCounterValue(org.w3c.dom.css.Counter counter)
  {
    String name = counter.getIdentifier();
    Element2 root = this;
    while (root.getParentElement() != null)
      root = root.getParentElement();
    Vector elements = new Vector(); // the elements that started the instances, outermost first
    Vector values = new Vector();
    for (Element2 node = root; node != null; node = node.getNext()) {
      int type = node.getNodeType();
      if (type == ELEMENT || type == ROOT) {
        while (elements.size() > 0) {
          Element2 scope = ((Element2)elements.lastElement()).getParentNode();
          if (scope == null || node.isInside(scope))
            break;
          elements.removeElementAt(elements.size() - 1);
          values.removeElementAt(values.size() - 1);
        }
        Integer reset = counterAmount(node.getStyleValue(CSS2Properties.CounterReset, 1), name, 0, false);
        if (reset != null) {
          if (elements.size() > 0
              && ((Element2)elements.lastElement()).getParentNode() == node.getParentNode()) {
            elements.removeElementAt(elements.size() - 1);
            values.removeElementAt(values.size() - 1);
          }
          elements.addElement(node);
          values.addElement(reset);
        }
        Integer increment = counterAmount(node.getStyleValue(CSS2Properties.CounterIncrement, 1), name, 1, true);
        if (increment != null) {
          if (elements.size() == 0) {
            elements.addElement(node);
            values.addElement(new Integer(0));
          }
          int value = ((Integer)values.lastElement()).intValue() + increment.intValue();
          values.setElementAt(new Integer(value), values.size() - 1);
        }
      }
      if (node == this)
        break;
    }
    if (values.size() == 0)
      values.addElement(new Integer(0));
    String style = counter.getListStyle();
    String separator = counter.getSeparator();
    int first = (separator == null) ? values.size() - 1 : 0;
    CounterNode result = null;
    for (int i = first; i < values.size(); i++) {
      CounterNode node = new CounterNode(this, ((Integer)values.elementAt(i)).intValue(), style, 0, -1);
      if (result != null) {
        node.setParent(result);
        node.setSeparator(separator);
        node.refresh();
      }
      result = node;
    }
    return result;
  }

  /**
   * The amount a counter-reset or counter-increment value gives the named counter ("name" or
   * "name number" pairs), or null when it does not name it. Amounts of a name given twice add up
   * for an increment; for a reset the last one holds.
   */
  private static Integer counterAmount(Object property, String name, int byDefault, boolean add)
  {
    if (!(property instanceof Value))
      return null;
    Vector items = ((Value)property).getValueAsVector();
    if (items == null) {
      items = new Vector();
      items.addElement(property);
    }
    Integer amount = null;
    for (int i = 0; i < items.size(); i++) {
      Object item = items.elementAt(i);
      String text = (item instanceof Value) ? ((Value)item).getValueAsString() : String.valueOf(item);
      if (!name.equals(text))
        continue;
      int value = byDefault;
      if (i + 1 < items.size() && items.elementAt(i + 1) instanceof Value
          && ((Value)items.elementAt(i + 1)).getValue() instanceof Number)
        value = ((Value)items.elementAt(i + 1)).getValueAsInt();
      if (add && amount != null)
        value += amount.intValue();
      amount = new Integer(value);
    }
    return amount;
  }

  /** The innermost node of this subtree that holds the offset. */
  protected Element2 getNodeAt(int offset)
  {
    Element2 node = this;
    while (!node.isLeaf()) {
      int index = node.getElementIndex(offset);
      if (index < 0)
        break;
      node = (Element2)node.getElement(index);
    }
    return node;
  }

  public AttributeSet getAttributesAt(int offset)
  {
    return getNodeAt(offset).getAttributes();
  }

  public Object getAttributeAt(Object key, int offset)
  {
    return getNodeAt(offset).getAttribute(key);
  }

  /** Drops the looked up style, so it is looked up again. */
  public void refresh()
  {
    style = null;
  }

  /** Drops the links of the node to its parent and style. */
  public void clear()
  {
    style = null;
    parent = null;
  }

  public org.w3c.dom.Node getDomNode()
  {
    return domNode;
  }

  public void setDomNode(org.w3c.dom.Node domNode)
  {
    this.domNode = domNode;
  }

  /** The node of the document's DOM view that stands for this node, made on first use. */
  public org.w3c.dom.Node toDOMElement()
  {
    if (domNode == null && document != null) {
      document.getDOMDocument();
      domNode = document.nodeMapper.wrap(this);
    }
    return domNode;
  }

  public org.w3c.dom.Node getNode()
  {
    return toDOMElement();
  }

  public int getNodeEndOffset()
  {
    return getEndOffset();
  }

  public String toDebugString()
  {
    return getClass().getName() + "[" + getName() + " " + getStartOffset() + "-" + getEndOffset() + "]";
  }

  public String toString()
  {
    return toDebugString();
  }
}
