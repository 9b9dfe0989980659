package com.zalbenix.text;

import java.util.Vector;

/**
 * The entries (InsertInfo) offered for one insertion place, with the
 * content model of that place and the name of the node it belongs to.
 */
public class ElementInfoList
{
  protected Vector infos = new Vector();
  protected String pattern;
  protected String sourceName;

  /**
   * @param sourceName the name of the node the entries insert into
   * @param pattern the content model of that node, or null
   */
  public ElementInfoList(String sourceName, String pattern)
  {
    this.sourceName = sourceName;
    this.pattern = pattern;
  }

  public void add(InsertInfo info)
  {
    infos.addElement(info);
  }

  public InsertInfo get(int index)
  {
    return (InsertInfo)infos.elementAt(index);
  }

  public InsertInfo getInfo(int index)
  {
    return get(index);
  }

  public void remove(int index)
  {
    infos.removeElementAt(index);
  }

  public int size()
  {
    return infos.size();
  }

  public int getSize()
  {
    return infos.size();
  }

  /** A copy of the entries. */
  public Vector copyElements()
  {
    return (Vector)infos.clone();
  }

  /** Replaces the entries. */
  public void setElements(Vector elements)
  {
    infos = elements;
  }

  /** The content model of the insertion place, or null. */
  public String getPattern()
  {
    return pattern;
  }

  public String getSourceName()
  {
    return sourceName;
  }
}
