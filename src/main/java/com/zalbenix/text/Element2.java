package com.zalbenix.text;

import com.zalbenix.css.CssNode;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.text.css.StyleContext;
import com.zalbenix.xml.NamespaceMatcher;

import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.tree.TreeNode;

/**
 * A node of the XML editor's document model: a Swing element that also
 * knows its XML kind, its XML names, its place in the XML tree and its CSS
 * style.
 * <p>
 * Node types (getNodeType, getType and getNodeKind give the same code):
 * 1 element, 2 text, 3 root element, 4 entity reference, 5 processing
 * instruction, 7 comment.
 * <p>
 * As a tree node it is what the element tree (text.tree.FoldableTree) shows.
 */
public interface Element2 extends Element, CssNode, TreeNode
{
  /** Type code of an element. */
  public static final int ELEMENT = 1;
  /** Type code of a text node. */
  public static final int TEXT = 2;
  /** Type code of the root element. */
  public static final int ROOT = 3;
  /** Type code of an entity reference. */
  public static final int ENTITY = 4;
  /** Type code of a processing instruction. */
  public static final int PROCESSING_INSTRUCTION = 5;
  /** Type code of a comment. */
  public static final int COMMENT = 7;

  public int getNodeType();

  public int getType();

  public int getNodeKind();

  /** The model that holds this node. */
  public XmlDocument getOwnerDocument();

  /** The direct parent in the model (an element or an entity reference). */
  public Element2 getParentElement();

  /** The XML parent: the nearest ancestor that is not an entity reference. */
  public Element2 getParentNode();

  public Element2 getFirstChild();

  public Element2 getLastChild();

  public Element2 getNextSibling();

  public Element2 getPreviousSibling();

  /** The next node in document order, or null. */
  public Element2 getNext();

  /** The previous node in document order, or null. */
  public Element2 getPrevious();

  /** The first node after this node's subtree in document order, or null. */
  public Element2 getSubtreeEnd();

  public Enumeration children();

  public int getChildCount();

  public int getIndexInParent();

  /** The nearest element (type 1 or 3) that is this node or holds it. */
  public Element2 getEnclosingElement();

  public String getElementName();

  public String getLocalName();

  public String getPrefix();

  /** The namespace URI of the node (same as getNamespace). */
  public String getNamespaceURI();

  public String getNamespace();

  public void setLocalName(String localName);

  public void setNamespace(String namespace);

  public void setGrammarName(String grammarName);

  /** The namespace declarations made on this node, or null. */
  public NamespaceMatcher getNamespaceMatcher();

  /** The start offset of the node. */
  public int getOffset();

  /** The CSS attributes of the node for a pseudo element (1 normal, 2 before, 4 after, 8 first line, 16 first letter). */
  public AttributeSet getAttributes(int pseudo);

  public Object getAttribute(Object key);

  public Object getAttribute(Object key, int pseudo);

  /** The attributes of the innermost node of this subtree at the offset. */
  public AttributeSet getAttributesAt(int offset);

  public Object getAttributeAt(Object key, int offset);

  /** The CSS value of a property for a pseudo element. */
  public Object getStyleValue(CSS2Property property, int pseudo);

  /** The CSS value of a property for a pseudo element (same as getStyleValue). */
  public Object getProperty(CSS2Property property, int pseudo);

  /** The CSS value of a property in the style of a pseudo element (2 before, 4 after, ...). */
  public Object getPseudoAttribute(CSS2Property property, int pseudo);

  /** The context in which the document's style sheet evaluates attr() for this node. */
  public StyleContext getStyleContext();

  /**
   * The value of counter() or counters() at this node, as the counter-reset and
   * counter-increment properties of the document give it (CSS 2, 12.4).
   */
  public CssNode getCounterValue(org.w3c.dom.css.Counter counter);

  /** True when this node comes after the given one in document order. */
  public boolean isAfter(Element2 element);

  /** True when this node comes before the given one in document order. */
  public boolean isBefore(Element2 element);

  /** True when this node lies inside the given one. */
  public boolean isInside(Element2 element);

  public String toDebugString();

  /** The DOM node that stands for this node in the DOM view, or null. */
  public org.w3c.dom.Node getDomNode();

  public void setDomNode(org.w3c.dom.Node domNode);

  /** The node of the document's DOM view that stands for this node. */
  public org.w3c.dom.Node toDOMElement();

  /** The node of the document's DOM view that stands for this node. */
  public org.w3c.dom.Node getNode();

  /** Where the node ends in the document: after its content and that of its subtree. */
  public int getNodeEndOffset();
}
