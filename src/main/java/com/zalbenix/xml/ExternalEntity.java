package com.zalbenix.xml;

/**
 * An entity declared in the document type declaration with its public and system ids.
 */
public class ExternalEntity extends ExternalDecl {
  public ExternalEntity(String name, String publicId, String systemId) {
    super(name, publicId, systemId);
  }
}
