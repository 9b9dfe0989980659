package com.zalbenix.share.xml;

/**
 * An element that a grammar declares, as plug-ins see it.
 */
public interface XMLElementInfo {
  public String getName();

  public String getPrefix();

  public String getLocalName();

  public String getNamespace();
}
