package com.zalbenix.text;

import org.w3c.dom.Node;

/**
 * Tells which nodes of a document's DOM view may not be changed: those
 * whose model nodes are locked (the replacement text of an entity
 * reference).
 */
public class ProtectionManager
{
  protected XmlDocument document;

  public ProtectionManager(XmlDocument document)
  {
    this.document = document;
  }

  /** True when the node stands for a locked node of the model. */
  public boolean isProtected(Node node)
  {
    Element2 element = document.getElement(node);
    return element != null && document.isLocked(element);
  }
}
