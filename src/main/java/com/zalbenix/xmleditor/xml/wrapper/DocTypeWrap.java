/*
 * Builds a document type node from an XMLGrammar rather than from a model element, which is why
 * the base wrapper is given null. Entities and notations are rebuilt on each call by wrapping
 * every grammar declaration through WrapperFactory into a new Vector and named node map. Name and
 * system id come straight from the grammar, while the internal subset and public id raise
 * NOT_SUPPORTED_ERR.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLGrammar;
import com.zalbenix.xml.XMLNotation;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DocTypeWrap extends NodeWrap implements DocumentType {
  
  /**
   * Source of all of this node's data.
   */
  XMLGrammar grammar;
  
  public DocTypeWrap(XMLGrammar gram) {
    // No model element backs this node.
    super(null);
    grammar = gram;
  }
  
  public NamedNodeMap getEntities() {
    // Entries follow the grammar's enumeration order, and each call returns a new map.
    Enumeration ee = grammar.getXMLEntityDeclarations();
    Vector v = new Vector();
    while (ee.hasMoreElements()) {
      XMLEntityDecl ed = (XMLEntityDecl) ee.nextElement();
      v.addElement(WrapperFactory.createEntityDecl(ed));
    }
    return WrapperFactory.createNamedNodeMap(v);
  }
  
  public String getInternalSubset() {
    throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR, "DOM001 Operation not supported");
  }
  
  public String getName() {
    return grammar.getName();
  }
  
  /**
   * Returns the fixed name "#documenttype".
   */
  public String getNodeName() {
    return "#documenttype";
  }
  
  /**
   * nodeType returns DOCUMENT_TYPE_NODE
   */
  public short getNodeType() {
    return Node.DOCUMENT_TYPE_NODE;
  }

  
  public NamedNodeMap getNotations() {
    // Built the same way as getEntities, from the grammar's notations.
    Enumeration ee = grammar.getNotations();
    Vector v = new Vector();
    while (ee.hasMoreElements()) {
      XMLNotation n = (XMLNotation) ee.nextElement();
      v.addElement(WrapperFactory.createNotation(n));
    }
    return WrapperFactory.createNamedNodeMap(v);
  }
  
  public String getPublicId() {
    throw new DOMExceptionWrap(DOMException.NOT_SUPPORTED_ERR, "DOM001 Operation not supported");
  }
  
  public String getSystemId() {
    return grammar.getSystemId();
  }
  
}
