package com.zalbenix.xml.entityresolvers;

import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.utils.SourceFile;

import java.util.Vector;

import org.apache.xerces.util.URI;

/**
 * What the entity broker knows of one entity: the ids the document gave, the entity (record)
 * that referred to it, where it was actually read from and by which resolver, and the identity
 * (SourceFile) the broker handed out for it. A new record becomes a child of its parent, so that
 * an entity referred to again from the same parent is found again.
 */
public class EntityRecord {
  private EntityRecord parent;
  private Vector children = new Vector();
  private String pubID;
  private String sysID;
  private String name;
  private String category;
  private SourceFile id;
  private String resolvedID;
  private URI uri;
  private URLEntityResolver resolver;
  private boolean trouble = false;
  private String username;
  private String password;

  /**
   * A record of the entity with the given ids, referred to from <code>parent</code> (null for
   * the root).
   */
  public EntityRecord(EntityRecord parent, String pubID, String sysID) {
    this.parent = parent;
    this.pubID = pubID;
    this.sysID = sysID;
    if (parent != null)
      parent.children.addElement(this);
  }

  public EntityRecord getParent() {
    return parent;
  }

  /**
   * The records of the entities referred to from this one.
   */
  Vector getChildren() {
    return children;
  }

  /**
   * The record of an entity with these ids already referred to from this one, or null. A
   * system id decides; without one, the public id.
   */
  public EntityRecord findUnparsedEntity(String pubID, String sysID) {
    for (int i = 0; i < children.size(); i++) {
      EntityRecord child = (EntityRecord)children.elementAt(i);
      if (child.matches(pubID, sysID))
        return child;
    }
    return null;
  }

  /**
   * True when the record has these ids: the same system id, or with no system id the same
   * public id.
   */
  boolean matches(String pubID, String sysID) {
    if (sysID != null)
      return sysID.equals(this.sysID);
    return this.sysID == null && pubID != null && pubID.equals(this.pubID);
  }

  public String getPublicID() {
    return pubID;
  }

  public void setPubID(String pubID) {
    this.pubID = pubID;
  }

  /**
   * The system id as the document gave it.
   */
  public String getSysID() {
    return sysID;
  }

  void setSysID(String sysID) {
    this.sysID = sysID;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  /**
   * The identity the broker handed out for the entity, or null before it was resolved.
   */
  public SourceFile getID() {
    return id;
  }

  public void setID(SourceFile id) {
    this.id = id;
  }

  /**
   * The system id the entity was read from (or is to be written to).
   */
  public String getResolvedID() {
    return resolvedID;
  }

  public void setResolvedID(String resolvedID) {
    this.resolvedID = resolvedID;
  }

  /**
   * The absolute URI of the entity, against which the ids of the entities it refers to are
   * resolved.
   */
  public URI getURI() {
    return uri;
  }

  public void setURI(URI uri) {
    this.uri = uri;
  }

  /**
   * The resolver that read the entity, which also writes it back.
   */
  public URLEntityResolver getResolver() {
    return resolver;
  }

  void setResolver(URLEntityResolver resolver) {
    this.resolver = resolver;
  }

  /**
   * Records where and by which resolver the entity was found; the identity only when given.
   */
  public void setResolved(String resolvedID, URI uri, URLEntityResolver resolver, SourceFile id) {
    this.resolvedID = resolvedID;
    this.uri = uri;
    this.resolver = resolver;
    if (id != null)
      this.id = id;
  }

  /**
   * Set when the entity was not where the document said and the user chose it.
   */
  public void setTrouble(boolean trouble) {
    this.trouble = trouble;
  }

  public boolean hadTrouble() {
    return trouble;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String toString() {
    return "EntityRecord[" + (name != null ? name + " " : "") + pubID + " " + sysID
      + " -> " + resolvedID + "]";
  }
}
