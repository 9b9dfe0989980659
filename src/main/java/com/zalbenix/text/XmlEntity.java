package com.zalbenix.text;

/**
 * A reference to a general entity (type 4). Its children are the nodes the
 * entity's replacement text gives.
 */
public class XmlEntity extends ContainerElement
{
  protected String name;
  protected boolean external;

  /**
   * @param document the model
   * @param name the entity's name
   * @param external true for an entity whose text comes from another resource
   */
  public XmlEntity(XmlDocument document, String name, boolean external)
  {
    super(document);
    this.name = name;
    this.external = external;
  }

  public int getNodeType()
  {
    return ENTITY;
  }

  public String getName()
  {
    return name;
  }

  public boolean isExternal()
  {
    return external;
  }
}
