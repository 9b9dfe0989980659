package com.zalbenix.xml;

/**
 * A declaration that names an external entity by its public and system ids: a notation, or an
 * external entity of the document type declaration.
 */
public class ExternalDecl {
  protected String name;
  protected String publicId;
  protected String systemId;

  public ExternalDecl(String name, String publicId, String systemId) {
    this.name = name;
    this.publicId = publicId;
    this.systemId = systemId;
  }

  public String getNodeName() {
    return name;
  }

  public String getPublicId() {
    return publicId;
  }

  public String getSystemId() {
    return systemId;
  }

  public void setPublicId(String publicId) {
    this.publicId = publicId;
  }

  public void setSystemId(String systemId) {
    this.systemId = systemId;
  }
}
