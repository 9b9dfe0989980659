/*
 * Holds a name, a flag saying whether it was resolved and an optional Xerces QName; there are no
 * setters, and toString returns the plain name.
 */
package com.zalbenix.xmleditor.xml;

import org.apache.xerces.xni.QName;

public class NameInfo {
  protected String name;

  protected boolean resolved;

  protected QName qualifiedName;

  /**
   * With this constructor qualifiedName stays null.
   */
  public NameInfo(String name, boolean resolved) {
    this.name = name;
    this.resolved = resolved;
  }

  public NameInfo(QName qualifiedName, String name, boolean resolved) {
    this.qualifiedName = qualifiedName;
    this.name = name;
    this.resolved = resolved;
  }

  public String getName() {
    return name;
  }

  public QName getQualifiedName() {
    return qualifiedName;
  }

  public boolean isResolved() {
    return resolved;
  }

  public String toString() {
    return name;
  }
}
