package com.zalbenix.text;

import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.EditableEntityDecl;

/**
 * An entity declaration of the document: internal (a value), external
 * (public and system id) or unparsed (with a notation), general or
 * parameter.
 */
public class EntityDeclaration implements EditableEntityDecl
{
  protected String name;
  protected boolean parameter;
  protected String value;
  protected String publicId;
  protected String systemId;
  protected String notationName;
  protected String encoding;
  protected String xmlVersion;
  protected SourceFile streamUID;
  protected boolean saved;

  /**
   * @param name the name, without the % of a parameter entity
   */
  public EntityDeclaration(String name, boolean parameter)
  {
    this.name = name;
    this.parameter = parameter;
  }

  public String getNodeName()
  {
    return name;
  }

  public boolean isParameter()
  {
    return parameter;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  public String getPublicId()
  {
    return publicId;
  }

  public void setPublicId(String id)
  {
    publicId = id;
  }

  public String getSystemId()
  {
    return systemId;
  }

  public void setSystemId(String id)
  {
    systemId = id;
  }

  public String getNotationName()
  {
    return notationName;
  }

  public void setNotationName(String notation)
  {
    notationName = notation;
  }

  /** External when it has a public or a system id. */
  public boolean isExternal()
  {
    return publicId != null || systemId != null;
  }

  /** Declared in the document's internal subset, so not in an external declaration. */
  public boolean isExternalDecl()
  {
    return false;
  }

  public boolean isUnparsedEntity()
  {
    return notationName != null;
  }

  public String getEncoding()
  {
    return encoding;
  }

  public void setEncoding(String encoding)
  {
    this.encoding = encoding;
  }

  public String getXMLVersion()
  {
    return xmlVersion;
  }

  public void setXMLVersion(String version)
  {
    xmlVersion = version;
  }

  public SourceFile getStreamUID()
  {
    return streamUID;
  }

  public void setStreamUID(SourceFile uid)
  {
    streamUID = uid;
  }

  /** True until the declaration has been saved. */
  public boolean needsToBeSaved()
  {
    return !saved;
  }

  public void setSaved(boolean saved)
  {
    this.saved = saved;
  }
}
