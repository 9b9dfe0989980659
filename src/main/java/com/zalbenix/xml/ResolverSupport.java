package com.zalbenix.xml;

import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.utils.SourceFile;

/**
 * What the entity broker tells resolvers and plug-ins about the entities it has resolved, each
 * known by the identity (SourceFile) the broker gave it.
 */
public interface ResolverSupport {
  /**
   * Records that the entity is to be found at the given ids through the given method.
   */
  public void registerEntity(SourceFile id, String publicID, String systemID, String method);

  /**
   * The system id the entity was actually read from, or null.
   */
  public String getResolvedID(SourceFile id);

  /**
   * The file name part of the entity's system id.
   */
  public String getFileName(SourceFile id);

  public void setUsername(SourceFile id, String name);

  public void setPassword(SourceFile id, String password);

  /**
   * The resolver of the given method (e.g. "file"), or null.
   */
  public URLEntityResolver findResolverByMethod(String method);
}
