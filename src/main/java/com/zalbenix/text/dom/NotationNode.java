/*
 * Holds a read-only copy of a notation's name and public and system ids, taken once from a source
 * Notation; each getter checks that the node is still valid first.
 */
package com.zalbenix.text.dom;

import org.w3c.dom.Node;
import org.w3c.dom.Notation;

/**
 * A read-only copy of a notation declaration.
 */
public class NotationNode extends NodeBase implements Notation
{
  protected String name;
  protected String publicId;
  protected String systemId;

  protected NotationNode(XmlDocument document, Notation notation)
  {
    super(document);
    name = notation.getNodeName();
    publicId = notation.getPublicId();
    systemId = notation.getSystemId();
    readOnly = true;
  }

  public short getNodeType()
  {
    checkValid();
    return NOTATION_NODE;
  }

  public String getNodeName()
  {
    checkValid();
    return name;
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

  /**
   * Deep is ignored, since this node has no children; the copy is read from this node's own
   * getters.
   */
  public Node cloneNode(boolean deep)
  {
    checkValid();
    return new NotationNode(ownerDoc, this);
  }
}
