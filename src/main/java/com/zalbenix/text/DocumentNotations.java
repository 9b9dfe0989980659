package com.zalbenix.text;

import com.zalbenix.xml.ExternalDecl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The notations the document declares in its internal subset, by name, in
 * the order they were declared.
 */
public class DocumentNotations
{
  protected Hashtable notations = new Hashtable();
  protected Vector order = new Vector();

  /** Adds a notation; one of the same name is replaced. */
  public void addNotation(ExternalDecl notation)
  {
    if (!notations.containsKey(notation.getNodeName()))
      order.addElement(notation.getNodeName());
    notations.put(notation.getNodeName(), notation);
  }

  /** The notation of that name, or null. */
  public ExternalDecl getNotation(String name)
  {
    return (ExternalDecl)notations.get(name);
  }

  public int getNotationCount()
  {
    return notations.size();
  }

  /** The notations (ExternalDecl) in declaration order. */
  public Enumeration elements()
  {
    Vector declarations = new Vector();
    for (int i = 0; i < order.size(); i++)
      declarations.addElement(notations.get(order.elementAt(i)));
    return declarations.elements();
  }
}
