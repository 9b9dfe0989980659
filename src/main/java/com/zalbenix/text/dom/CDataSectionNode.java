/*
 * A CDATA section of the DOM view. It reuses the text-node handling of its data and reports its
 * own node type and name. When a linked container takes it, it builds a model TextNode from its
 * current data, with the flag set to true, to link to.
 */
package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

/**
 * A DOM CDATA section, unlinked or linked to a CDATA text node of the model.
 */
public class CDataSectionNode extends TextNode implements CDATASection
{
  protected CDataSectionNode(XmlDocument document, String data)
  {
    super(document, data);
  }

  protected CDataSectionNode(XmlDocument document, CDATASection section)
  {
    super(document, section.getData());
  }

  protected CDataSectionNode(XmlDocument document, Element2 source)
  {
    super(document, source);
  }

  public short getNodeType()
  {
    checkValid();
    return CDATA_SECTION_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return "#cdata-section";
  }

  /**
   * The clone is always a new unlinked section holding a copy of the current data. deep makes no
   * difference because the node has no children.
   */
  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new CDataSectionNode(ownerDoc, getData());
  }

  /**
   * ContainerNodeBase.insertBefore calls this when a linked container takes the node, and the node
   * is then attached to the element returned here.
   */
  protected Element2 createSource()
  {
    return new com.zalbenix.text.TextNode(ownerDoc.getEngine(), getData(), true);
  }
}
