package com.zalbenix.text;

import com.zalbenix.xml.EntityContainer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The entities the document declares in its internal subset, by name, in
 * the order they were declared: what the doctype writers write back and
 * the entity dialogs offer.
 */
public class DocumentEntities extends EntityContainer
{
  /** The names in declaration order. */
  protected Vector order = new Vector();

  public void addEntity(com.zalbenix.xml.EditableEntityDecl entity, boolean isLocal)
  {
    if (!entities.containsKey(entity.getNodeName()))
      order.addElement(entity.getNodeName());
    super.addEntity(entity, isLocal);
  }

  public int getEntityCount()
  {
    return entities.size();
  }

  /** The declarations (EditableEntityDecl) in declaration order. */
  public Enumeration elements()
  {
    Vector declarations = new Vector();
    for (int i = 0; i < order.size(); i++)
      declarations.addElement(entities.get(order.elementAt(i)));
    return declarations.elements();
  }
}
