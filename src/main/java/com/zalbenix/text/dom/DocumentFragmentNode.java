package com.zalbenix.text.dom;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM document fragment: an unlinked holder of nodes; inserting it
 * inserts its children.
 */
public class DocumentFragmentNode extends ContainerNodeBase implements DocumentFragment
{
  protected DocumentFragmentNode(XmlDocument document)
  {
    super(document);
  }

  /** A copy of another fragment, with copies of its children when deep. */
  protected DocumentFragmentNode(XmlDocument document, DocumentFragment fragment, boolean deep)
  {
    super(document);
    if (deep) {
      NodeList childs = fragment.getChildNodes();
      for (int i = 0; i < childs.getLength(); i++)
        appendChild(document.importNode(childs.item(i), true));
    }
  }

  public short getNodeType()
  {
    checkValid();
    return DOCUMENT_FRAGMENT_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return "#document-fragment";
  }

  public Node getParentNode()
  {
    checkValid();
    return null;
  }

  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new DocumentFragmentNode(ownerDoc, this, deep);
  }
}
