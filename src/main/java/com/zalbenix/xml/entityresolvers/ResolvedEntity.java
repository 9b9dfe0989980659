package com.zalbenix.xml.entityresolvers;

import java.io.InputStream;
import java.io.Reader;

/**
 * An entity the broker found: its text, as characters or as bytes, and the identity under which
 * the broker keeps it.
 */
public interface ResolvedEntity {
  /**
   * The entity's characters, or null when only its bytes are known.
   */
  public Reader getCharacterStream();

  public InputStream getByteStream();

  public com.zalbenix.utils.SourceFile getSourceFile();
}
