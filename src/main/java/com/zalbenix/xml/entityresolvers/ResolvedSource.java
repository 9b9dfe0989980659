package com.zalbenix.xml.entityresolvers;

import com.zalbenix.utils.SourceFile;

import org.xml.sax.InputSource;

/**
 * The input source the broker hands out for an entity it resolved: the resolver's input source
 * with the identity the broker records the entity under, the method (resolver) that found it,
 * and whether the user had to point the broker at it.
 */
public class ResolvedSource extends InputSource implements ResolvedEntity {
  private SourceFile id = new SourceFile();
  private String method;
  private boolean trouble = false;

  /**
   * Takes the ids, streams and encoding of the given input source.
   */
  public ResolvedSource(InputSource source) {
    setPublicId(source.getPublicId());
    setSystemId(source.getSystemId());
    setByteStream(source.getByteStream());
    setCharacterStream(source.getCharacterStream());
    setEncoding(source.getEncoding());
  }

  /**
   * The identity the broker records this entity under.
   */
  public SourceFile getID() {
    return id;
  }

  public SourceFile getSourceFile() {
    return id;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  /**
   * Set when the entity was not found where the document said and the user chose it.
   */
  public void setTrouble(boolean trouble) {
    this.trouble = trouble;
  }
}
