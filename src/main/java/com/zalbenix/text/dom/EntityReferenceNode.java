package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A DOM entity reference: unlinked with a name, or linked to an entity
 * reference of the model, whose replacement text it shows as its children.
 * Its children are read only.
 */
public class EntityReferenceNode extends ContainerNodeBase implements EntityReference
{
  protected String name;

  protected EntityReferenceNode(XmlDocument document, String name)
  {
    super(document);
    NameValidator.checkName(name);
    this.name = name;
  }

  /** A copy of another reference, with copies of its children when deep. */
  protected EntityReferenceNode(XmlDocument document, EntityReference reference, boolean deep)
  {
    super(document);
    name = reference.getNodeName();
    if (deep) {
      NodeList childs = reference.getChildNodes();
      for (int i = 0; i < childs.getLength(); i++)
        appendChild(document.importNode(childs.item(i), true));
    }
    readOnly = true;
  }

  protected EntityReferenceNode(XmlDocument document, Element2 source)
  {
    super(document, source);
    readOnly = true;
  }

  public short getNodeType()
  {
    checkValid();
    return ENTITY_REFERENCE_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return linked ? source.getName() : name;
  }

  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new EntityReferenceNode(ownerDoc, this, deep);
  }

  protected void materialize(boolean result)
  {
    if (linked)
      name = source.getName();
    super.materialize(result);
  }
}
