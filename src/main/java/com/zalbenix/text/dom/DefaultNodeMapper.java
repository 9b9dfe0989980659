package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Makes the DOM view of a model (text.dom's nodes have protected
 * constructors): a DOM document over the model, and the DOM node of any
 * model node of it.
 */
public class DefaultNodeMapper implements NodeMapper
{
  /** The DOM document last made; the nodes wrapped belong to it. */
  protected XmlDocument document;

  /** The implementation the DOM documents report. */
  protected DOMImplementation implementation;

  public DefaultNodeMapper()
  {
    try {
      implementation = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation();
    }
    catch (ParserConfigurationException e) {
      implementation = null;
    }
  }

  /** A DOM document over the model; its root element node is made at once. */
  public Document createDocument(com.zalbenix.text.XmlDocument doc)
  {
    document = new XmlDocument(doc, implementation);
    wrap(doc.getRootElement());
    return document;
  }

  /** The DOM node of a model node of the last document made. */
  public Node wrap(Element2 element)
  {
    return document == null ? null : document.wrap(element);
  }

  /** The model node of a linked DOM node, or null. */
  public Element2 unwrap(Node node)
  {
    return node instanceof NodeBase && ((NodeBase)node).linked ? ((NodeBase)node).source : null;
  }

  /** Releases a DOM node: it can't be used afterwards. */
  public void release(Node node)
  {
    if (node instanceof NodeBase) {
      NodeBase base = (NodeBase)node;
      if (base.source != null && base.source.getDomNode() == base)
        base.source.setDomNode(null);
      base.release();
    }
  }

  /** True when the node belongs to the last document made. */
  public boolean owns(Node node)
  {
    return node instanceof NodeBase && document != null && ((NodeBase)node).ownerDoc == document;
  }
}
