/*
 * Extends XMLEntityDecl with setters for identifiers, encoding, XML version, notation and value,
 * plus a source-file handle and a saved flag, so a declaration's fields can be changed after
 * creation.
 */
package com.zalbenix.xml;

import com.zalbenix.share.xml.XMLEntityDecl;
import com.zalbenix.utils.SourceFile;

public interface EditableEntityDecl extends XMLEntityDecl {
  public void setSystemId(String id);

  public void setPublicId(String id);

  public void setEncoding(String encoding);

  public void setXMLVersion(String version);

  public void setNotationName (String notation);

  public void setValue(String value);

  public SourceFile getStreamUID();

  public void setStreamUID(SourceFile uid);

  public boolean needsToBeSaved();

  public void setSaved(boolean saved);
}
