/*
 * Wraps an existing InputSource and forwards every stream, encoding and id accessor to it, so the
 * wrapper's own inherited fields stay unused. On top of that it adds a UniqueStamp created at
 * construction and a resolved flag.
 */
package com.zalbenix.xml.entityresolvers;

import com.zalbenix.utils.UniqueStamp;
import com.zalbenix.utils.debug.DebugLog;

import java.io.InputStream;
import java.io.Reader;

import org.xml.sax.InputSource;

public class WrappedInputSource extends InputSource
{
  InputSource delegate;
  private UniqueStamp cache;
  /**
   * Starts false; the only mutator is markResolved.
   */
  private boolean resolved=false;
	static final boolean debug=false;
	/**
	 * Evaluated once when the class loads, registering an entry with the debug log.
	 */
	private static int debugLevel = DebugLog.addEntry("Source",3);
	public WrappedInputSource(InputSource source) {
    delegate=source;
		// Each wrapper gets its own new stamp, so getCache never returns null.
		this.cache = new UniqueStamp();
	}

  public InputStream getByteStream() {
    return delegate.getByteStream();
  }
  public Reader getCharacterStream() {
    return delegate.getCharacterStream();
  }
	public String getEncoding() {
    return delegate.getEncoding();
  }
	public UniqueStamp getCache() {
    return cache;
  }

  public String getPublicId() {
    return delegate.getPublicId();
  }
  public String getSystemId() {
    return delegate.getSystemId();
  }
  public boolean isResolved() {
    return resolved;
  }
  public void setByteStream(InputStream byteStream) {
    delegate.setByteStream(byteStream);
  }
  public void setCharacterStream(Reader characterStream) {
    delegate.setCharacterStream(characterStream);
  }
  public void setEncoding(String encoding) {
    delegate.setEncoding(encoding);
  }
  public void markResolved(boolean bool) {
    this.resolved=true;
  }
  public void setPublicId(String publicId) {
    delegate.setPublicId(publicId);
  }
  public void setSystemId(String systemId) {
    delegate.setSystemId(systemId);
  }
}
