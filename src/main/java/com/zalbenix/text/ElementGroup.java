package com.zalbenix.text;

/**
 * The entries of one insertion place, shown under the place's name.
 */
public class ElementGroup
{
  protected String name;
  protected ElementInfoList infos;

  public ElementGroup(String name, ElementInfoList infos)
  {
    this.name = name;
    this.infos = infos;
  }

  public String getName()
  {
    return name;
  }

  public ElementInfoList getInfos()
  {
    return infos;
  }

  public ElementInfoList getInfoList()
  {
    return infos;
  }

  public String toString()
  {
    return name;
  }
}
