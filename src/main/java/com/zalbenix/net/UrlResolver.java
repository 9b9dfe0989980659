package com.zalbenix.net;

import com.zalbenix.share.url.OutputSource;
import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.xml.entityresolvers.EntityRecord;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;

/**
 * The entity resolver of a network method ("ftp", "http"): reads the entities whose system ids
 * are URLs of its protocol, and writes them back over FTP.
 */
class UrlResolver implements URLEntityResolver {

  private String method;
  private String reason;

  /**
   * @param method the method, which is also the protocol of the URLs resolved
   */
  UrlResolver(String method) {
    this.method = method;
  }

  public void install(Frame frame, PropertyNotifier settings) {
  }

  public void deinstall() {
  }

  public String getMethod() {
    return method;
  }

  public String getReason() {
    return reason;
  }

  /**
   * Reads the system id when it is a URL of this protocol; returns null for any other id.
   */
  public InputSource resolveEntity(String publicId, String systemId) throws IOException {
    if (!isMine(systemId)) {
      return null;
    }
    InputSource source = new InputSource(systemId);
    source.setPublicId(publicId);
    source.setByteStream(new URL(systemId).openStream());
    return source;
  }

  /**
   * Opens the URL the entity was read from for writing; null, with a reason, when the protocol
   * does not allow writing.
   */
  public OutputSource getOutputSource(EntityRecord record) throws IOException {
    String systemId = record.getResolvedID();
    if (!Locations.FTP.equalsIgnoreCase(method)) {
      reason = "Cannot write over " + method;
      return null;
    }
    if (!isMine(systemId)) {
      reason = "Not a " + method + " URL: " + systemId;
      return null;
    }
    URLConnection connection = new URL(systemId).openConnection();
    connection.setDoOutput(true);
    try {
      OutputSource output = new OutputSource(systemId, connection.getOutputStream());
      reason = null;
      return output;
    } catch (IOException e) {
      reason = e.getMessage();
      return null;
    }
  }

  /**
   * Network entities are not backed up.
   */
  public void backupEntity(EntityRecord record, String suffix) {
  }

  private boolean isMine(String systemId) {
    return systemId != null && systemId.regionMatches(true, 0, method + ":", 0,
      method.length() + 1);
  }
}
