/*
 * A permissive editor grammar. It accepts every element, and it allows all content, ranges,
 * selections and edits, because every check returns the negation of the constant strictMode. Its
 * item, child and style queries return empty results. Only getAttributeNodes reads the document:
 * it wraps each attribute of an element in an AttributeNode.
 */
package com.zalbenix.xmleditor.xml;

import com.zalbenix.css.CSSModel;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.NullXMLGrammar;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xmleditor.model.IdTable;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.util.Enumeration;
import java.util.Vector;

public class DefaultEditorGrammar extends NullXMLGrammar implements EditorGrammar {
  /**
   * One shared instance returned by every getMatchingStyles call, so anything added to it would be
   * seen by all callers.
   */
  public static final Vector noItems = new Vector();

  /**
   * Constant false, so each validity, range, selection and editability check below answers true.
   */
  public static final boolean strictMode = false;

  public DefaultEditorGrammar() {
  }

  public boolean acceptsElement(ElementNode parentNode) {
    return true;
  }

  public void collectItems(ElementNode parentNode, IdTable idTable, Vector idList) {
    // do nothing
    // leaves idList empty
  }

  public String getAttributeDefault(ElementNode parentNode, XMLAttribute attribute) {
    return null;
  }

  public int getContentType(ElementNode parentNode) {
    return 0;
  }

  public Enumeration enumerateChildren(ElementNode parent, int cursorIndex, boolean includeDocumentType, boolean includeAttributes, boolean fullList) {
    // Returns the inherited EMPTY enumeration, so no child candidates are offered.
    return EMPTY;
  }

  public Vector getMatchingStyles(ElementNode node, CSSModel cssModel) {
    return noItems;
  }

  public ContentStatus createNodeInfo(ElementNode node) {
    return new ContentStatus();
  }

  public Enumeration getAttributeNodes(ElementNode parent) {
    // A new Vector is built on each call; its order follows the element's own attribute
    // enumeration.
    Vector atts = new Vector();
    for (Enumeration e = parent.getXMLElement().getXMLAttributes(); e.hasMoreElements();) {
      XMLAttribute attribute = (XMLAttribute) e.nextElement();
      atts.addElement(new AttributeNode(attribute));
    }
    return atts.elements();
  }

  public boolean isAttributeHidden(ElementNode node, XMLAttribute xNode) {
    return false;
  }

  public boolean isAttributeSkipped(ElementNode node, XMLAttribute xNode) {
    return false;
  }

  public boolean isValidContent(ElementNode parentNode, int type, ElementInfo element) {
    return !strictMode;
  }

  public boolean isValidContent(ElementNode parentNode, int type, ElementInfo[] elements) {
    return !strictMode;
  }

  public boolean allowsRange(ElementNode node, int fromOffset, int toOffset) {
    return !strictMode;
  }

  public boolean isSelectable(ModelElement node) {
    return !strictMode;
  }

  public boolean isSelectable(ModelElement[] nodes) {
    return !strictMode;
  }

  public boolean isElementEditable(ElementNode node) {
    return !strictMode;
  }
}
