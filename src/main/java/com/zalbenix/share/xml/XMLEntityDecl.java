package com.zalbenix.share.xml;

/**
 * An entity declaration of a grammar, as the editor's document model and plug-ins see it.
 * Unlike com.zalbenix.xml.XMLEntityDecl it carries no resolver state; it tells unparsed
 * entities (those with a notation) from parsed ones and keeps the XML version of the
 * entity's text declaration.
 */
public interface XMLEntityDecl {
  public String getEncoding();

  public String getNodeName();

  public String getNotationName();

  public String getPublicId();

  public String getSystemId();

  public String getValue();

  public String getXMLVersion();

  public boolean isExternal();

  public boolean isExternalDecl();

  public boolean isParameter();

  /**
   * True for an entity declared with a notation (NDATA).
   */
  public boolean isUnparsedEntity();
}
