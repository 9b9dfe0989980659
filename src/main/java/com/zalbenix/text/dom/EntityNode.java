/*
 * Holds a fixed copy of an entity declaration. The constructor reads the name, ids, notation name
 * and encodings from a source Entity once. Every getter then returns the stored value after
 * checkValid, so a released node throws INVALID_STATE_ERR.
 */
package com.zalbenix.text.dom;

import org.w3c.dom.Entity;
import org.w3c.dom.Node;

/**
 * A read-only copy of an entity declaration.
 */
public class EntityNode extends ContainerNodeBase implements Entity
{
  protected String name;
  protected String publicId;
  protected String systemId;
  protected String notationName;
  protected String inputEncoding;
  protected String xmlEncoding;
  protected String xmlVersion;

  protected EntityNode(XmlDocument document, Entity entity)
  {
    super(document);
    name = entity.getNodeName();
    publicId = entity.getPublicId();
    systemId = entity.getSystemId();
    notationName = entity.getNotationName();
    inputEncoding = entity.getInputEncoding();
    xmlEncoding = entity.getXmlEncoding();
    xmlVersion = entity.getXmlVersion();
    // Set last, so checkMutable rejects any later change with NO_MODIFICATION_ALLOWED_ERR.
    readOnly = true;
  }

  public short getNodeType()
  {
    checkValid();
    return ENTITY_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return name;
  }

  /**
   * A declaration sits outside the tree, so no parent is reported.
   */
  public Node getParentNode()
  {
    checkValid();
    return null;
  }

  public String getPublicId()
  {
    checkValid();
    return publicId;
  }

  public String getSystemId()
  {
    checkValid();
    return systemId;
  }

  public String getNotationName()
  {
    checkValid();
    return notationName;
  }

  public String getInputEncoding()
  {
    checkValid();
    return inputEncoding;
  }

  public String getXmlEncoding()
  {
    checkValid();
    return xmlEncoding;
  }

  public String getXmlVersion()
  {
    checkValid();
    return xmlVersion;
  }

  /**
   * Deep is ignored: the copy is built from this node's own getters.
   */
  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new EntityNode(ownerDoc, this);
  }
}
