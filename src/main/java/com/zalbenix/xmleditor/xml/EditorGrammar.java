/*
 * Extends XMLGrammar with the questions an editor asks about an element node. These cover whether
 * it accepts elements, its content type, attribute defaults and visibility, child candidates, and
 * matching CSS styles. They also cover whether content, ranges, selections and edits are allowed.
 */
package com.zalbenix.xmleditor.xml;

import com.zalbenix.css.CSSModel;
import com.zalbenix.utils.UtilityException;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLGrammar;
import com.zalbenix.xmleditor.model.IdTable;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.util.Enumeration;
import java.util.Vector;

public interface EditorGrammar extends XMLGrammar {
  public boolean acceptsElement(ElementNode parentNode);

  /**
   * Returns nothing; results are delivered by adding them to idList.
   */
  public void collectItems(ElementNode parentNode, IdTable idTable, Vector idList);

  public String getAttributeDefault(ElementNode parentNode, XMLAttribute attribute);

  public int getContentType(ElementNode parentNode);

  public Enumeration enumerateChildren(ElementNode parent, int cursorIndex, boolean includeDocumentType, boolean includeAttributes,
      boolean fullList);

  /**
   * The only method here declared to throw UtilityException, which callers must handle.
   */
  public Vector getMatchingStyles(ElementNode node, CSSModel cssModel) throws UtilityException;

  public ContentStatus createNodeInfo(ElementNode node);

  public Enumeration getAttributeNodes(ElementNode parent);

  public boolean isAttributeHidden(ElementNode node, XMLAttribute xNode);

  public boolean isValidContent(ElementNode parentNode, int type, ElementInfo element);

  public boolean isValidContent(ElementNode parentNode, int type, ElementInfo[] elements);

  public boolean allowsRange(ElementNode node, int fromOffset, int toOffset);

  public boolean isSelectable(ModelElement node);

  public boolean isSelectable(ModelElement[] nodes);

  public boolean isAttributeSkipped(ElementNode node, XMLAttribute xNode);

  public boolean isElementEditable(ElementNode node);
}
