/*
 * Tree node for one entity reference: its public and system ids, plus what resolving it produced
 * (resolved id, URL, resolver, cache stamp). Building a node with a parent appends it to that
 * parent's children, so trees are built top-down. initialize marks a node as looked up, and
 * matches picks a node by public id or else by system id. reset tears down a whole subtree
 * recursively.
 */
package com.zalbenix.xml.entityresolvers;

import com.zalbenix.utils.UniqueStamp;

import java.net.URL;
import java.util.Vector;

import org.xml.sax.EntityResolver;

public class EntityNode {

  private EntityResolver resolver;
  private Vector children;
  private EntityNode parent;
  private String systemId,
    name,
    publicId,
    location,
    resolvedId;
  private URL url;
  private boolean initialized;
  private UniqueStamp cache;
  static final boolean debug = false;
  /**
   * Stays -1 until setIndex is called; nothing else in this class assigns it.
   */
  private int index=-1;

  /**
   * Registration with the parent happens here, so a later addChild call with the same node would
   * list it twice.
   */
  public EntityNode(EntityNode parent, String systemId,String publicId)  {
    this.parent = parent;
    this.systemId = systemId;
    this.publicId=publicId;
    children = new Vector();

    if (parent != null)
      parent.addChild(this);
  }

  public void addChild(EntityNode child) {
    children.addElement(child);
  }

  /**
   * Children are reset depth-first before this node clears its own fields; afterwards children is
   * null, so getChild, getChildCount and printTree must not be called on a reset node.
   */
  public void reset() {
    for (int i = 0; i < children.size(); i++) {
      EntityNode n = (EntityNode)children.elementAt(i);
      n.reset();
    }
    cache = null;
    resolvedId = systemId = publicId = name = location= null;
    url = null;
    children.removeAllElements();
    parent = null;
    children = null;
    resolver= null;
  }

  public void printTree() {
    printTree(0);
  }
  /**
   * Prefixes one '*' per depth level; a grandchild printed from printTree() gets "**".
   */
  public void printTree(int indent) {
    String ind="";
    for (int i = 0; i < indent; i++)
      ind = ind + "*";
    System.out.println(ind + toString());

    for (int i = 0; i < children.size(); i++) {
      EntityNode n = (EntityNode) children.elementAt(i);
      n.printTree(indent + 1);
    }
  }

  public EntityNode getChild(int index) {
    // Only the upper bound is checked; a negative index reaches elementAt, which throws.
    return (index >= children.size())
      ? null
      : (EntityNode) children.elementAt(index);
  }

  public int getChildCount() {
    return children.size();
  }

  public int getIndex() {
    return index;
  }

  public UniqueStamp getCache() {
    return this.cache;
  }

  public EntityNode getParent() {
    return parent;
  }

  public String getName() {
    return name;
  }

  public String getSystemId() {
    return systemId;
  }
  public String getSystemIdAlias() {
    return systemId;
  }
  public String getResolvedId() {
    return resolvedId;
  }

  public EntityResolver getResolver() {
    return resolver;
  }

  public String getPublicId() {
    return publicId;
  }

  public URL getUrl() {
    return url;
  }

  public String getLocation() {
    return location;
  }
  /*
   * returns true if this resource has at least been looked for
   * if didn't find any resource, still returns true and url is set
   * to null
   */
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * A non-empty pubId decides alone, even when sysId differs; with pubId null or "", two null
   * system ids match, and "a.dtd" matches only "a.dtd".
   */
  public boolean matches(String pubId,String sysId) {

    // An empty public id, however it was built, falls through to the system id comparison.
    if ( pubId != null && pubId.length() != 0 ) {
      if (pubId.equals(this.publicId))
        return true;
      else
        return false;
    }
    // The reference test lets two nulls match, and the null test keeps equals from being called on
    // a null sysId.
    if (sysId != systemId
        && (sysId == null || !sysId.equals(systemId)))  // systemId can be null. (example : DOM documents...)
      return false;
    return true;
  }

  public void setIndex(int index) {
    this.index=index;
  }

  public void setCache(UniqueStamp cache) {
    this.cache = cache;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The only place initialized becomes true; nothing in this class sets it back to false.
   */
  public void initialize(String resolvedId, URL url,EntityResolver resolver,UniqueStamp cache) {
    this.resolvedId = resolvedId;
    initialized = true;
    this.url = url;
    this.resolver = resolver;
    this.cache=cache;
  }

  public void setLocation(String loc) {
    this.location = loc;
  }
  public String toString() {
		return new StringBuffer("["   ).append(systemId   ).append(
				" , "     ).append(publicId).append(
				" @"      ).append(url     ).append(
				"]"       ).toString();
  }
}
