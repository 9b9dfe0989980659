/*
 * A read-only doctype node that asks the model document for its name, public id, system id and
 * internal subset each time they are read, so it holds no copies of them. At construction it sets
 * the DOM document as its parent. The entity and notation maps start empty, and nothing shown here
 * fills them.
 */
package com.zalbenix.text.dom;

import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The doctype of the DOM document: name, ids and internal subset of the
 * model's document type declaration. It is read only.
 */
public class DocumentTypeNode extends ChildNodeBase implements DocumentType
{
  protected NamedNodes entities = new NamedNodes();
  protected NamedNodes notations = new NamedNodes();

  protected DocumentTypeNode(XmlDocument document)
  {
    super(document);
    // A doctype always hangs off the DOM document, so the parent is fixed here instead of being
    // found through a model source.
    setParent(document);
    readOnly = true;
  }

  public short getNodeType()
  {
    checkValid();
    return DOCUMENT_TYPE_NODE;
  }

  public String getNodeName()
  {
    return getName();
  }

  public String getName()
  {
    checkValid();
    return ownerDoc.getEngine().getDoctypeName();
  }

  public NamedNodeMap getEntities()
  {
    checkValid();
    return entities;
  }

  public NamedNodeMap getNotations()
  {
    checkValid();
    return notations;
  }

  public String getPublicId()
  {
    checkValid();
    return ownerDoc.getEngine().getDoctypePublicId();
  }

  public String getSystemId()
  {
    checkValid();
    return ownerDoc.getEngine().getDoctypeSystemId();
  }

  public String getInternalSubset()
  {
    checkValid();
    return ownerDoc.getEngine().getInternalSubset();
  }

  public Node cloneNode(boolean deep)
  {
    checkValid();
    // The clone reads the same model values, so it reports the same name and ids as the original.
    return new DocumentTypeNode(ownerDoc);
  }

  public String toString()
  {
    return "DocumentType " + getName();
  }
}
