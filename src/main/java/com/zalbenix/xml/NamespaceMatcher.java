package com.zalbenix.xml;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The namespaces an element declares (its xmlns attributes), in the order declared.
 */
public class NamespaceMatcher {

  /**
   * One namespace declaration: a prefix (null for the default namespace) bound to a URI.
   */
  public static class NamespaceInfo {
    protected String prefix;
    protected String uri;

    public NamespaceInfo(String prefix, String uri) {
      this.prefix = prefix;
      this.uri = uri;
    }

    public boolean hasPrefix() {
      return prefix != null && prefix.length() > 0;
    }

    public String getPrefix() {
      return prefix;
    }

    public String getUri() {
      return uri;
    }

    public String getNamespaceURI() {
      return uri;
    }
  }

  protected Vector namespaces = new Vector();

  public NamespaceMatcher() {
  }

  /**
   * Declares a namespace; a null or empty prefix declares the default namespace.
   */
  public void addNamespace(String prefix, String uri) {
    namespaces.addElement(new NamespaceInfo(prefix, uri));
  }

  /**
   * The NamespaceInfos of the declared namespaces.
   */
  public Enumeration getNamespaces() {
    return namespaces.elements();
  }

  public Enumeration getNamespaceInfos() {
    return namespaces.elements();
  }

  /**
   * True when both name the same namespace; null and "" both mean no namespace.
   */
  public static boolean matches(String namespace1, String namespace2) {
    if (namespace1 == null)
      namespace1 = "";
    if (namespace2 == null)
      namespace2 = "";
    return namespace1.equals(namespace2);
  }
}
