/*
 * Declares read and write accessors for an entity declaration's name, value, identifiers, encoding
 * and notation, plus read-only external and parameter flags, on top of ResolverState.
 */
package com.zalbenix.xml;

import com.zalbenix.xml.entityresolvers.ResolverState;

public interface XMLEntityDecl extends ResolverState {
  public String getEncoding();

  public String getNodeName();

  public String getNotationName();

  public String getPublicId();

  public String getSystemId();

  public String getValue();

  public boolean isExternal();

  public boolean isExternalDecl();

  public boolean isParameter();

  public void setEncoding(String encoding);

  public void setNotationName(String notationName);

  public void setPublicId(String publicId);

  public void setSystemId(String systemId);

  public void setValue(String value);
}
