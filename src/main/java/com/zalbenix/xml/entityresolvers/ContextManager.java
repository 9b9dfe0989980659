package com.zalbenix.xml.entityresolvers;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.ResolverSupport;

import java.awt.Frame;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xerces.util.URI;

/**
 * The entity records of one broker: a tree from the root context (the record of no entity, to
 * which documents belong) down through the entities each refers to, and a table of the resolved
 * records by the identity (SourceFile) the broker handed out.
 */
public class ContextManager {
  private PropertiesSource properties;
  private Frame frame;
  private ResourcesSource resources;
  private PropertyNotifier settings;
  private ResolverSupport broker;

  private EntityRecord root = new EntityRecord(null, null, null);
  private Hashtable contexts = new Hashtable();

  public ContextManager(PropertiesSource properties, Frame frame, ResourcesSource resources,
                        PropertyNotifier settings, ResolverSupport broker) {
    this.properties = properties;
    this.frame = frame;
    this.resources = resources;
    this.settings = settings;
    this.broker = broker;
  }

  public EntityRecord getRootContext() {
    return root;
  }

  /**
   * The record resolved under the given identity, or null.
   */
  public EntityRecord getContext(SourceFile id) {
    if (id == null)
      return null;
    return (EntityRecord)contexts.get(id);
  }

  public void putContext(SourceFile id, EntityRecord record) {
    contexts.put(id, record);
  }

  /**
   * The record with these ids in the tree under <code>context</code>, or null.
   */
  public EntityRecord findContext(EntityRecord context, String publicID, String systemID) {
    if (context == null)
      return null;
    EntityRecord found = context.findUnparsedEntity(publicID, systemID);
    if (found != null)
      return found;
    Vector children = context.getChildren();
    for (int i = 0; i < children.size(); i++) {
      found = findContext((EntityRecord)children.elementAt(i), publicID, systemID);
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * The record with these ids under <code>context</code>; when there is none, a new one
   * referred to from <code>context</code>, with an identity of its own.
   */
  public EntityRecord createContext(EntityRecord context, String publicID, String systemID) {
    EntityRecord record = findContext(context, publicID, systemID);
    if (record == null) {
      record = new EntityRecord(context, publicID, systemID);
    }
    if (record.getID() == null) {
      record.setID(new SourceFile());
    }
    putContext(record.getID(), record);
    return record;
  }

  /**
   * Records that the entity of the given identity is to be found at these ids through the
   * resolver of the given method: it is then read from and written to there.
   */
  public void registerEntity(SourceFile id, String publicID, String systemID, String method) {
    EntityRecord record = getContext(id);
    if (record == null) {
      record = new EntityRecord(root, publicID, systemID);
      record.setID(id);
      putContext(id, record);
    }
    record.setPubID(publicID);
    record.setSysID(systemID);
    URI uri = null;
    try {
      uri = systemID != null ? new URI(systemID) : null;
    }
    catch (URI.MalformedURIException e) {
      // not an absolute URI: the record keeps no URI
    }
    record.setResolved(systemID, uri, broker.findResolverByMethod(method), id);
  }

  /**
   * Forgets the records of the entities that were looked for but never resolved.
   */
  public void clearContexts() {
    clearUnresolved(root);
  }

  private void clearUnresolved(EntityRecord context) {
    Vector children = context.getChildren();
    for (int i = children.size() - 1; i >= 0; i--) {
      EntityRecord child = (EntityRecord)children.elementAt(i);
      clearUnresolved(child);
      if (child.getID() == null && child.getChildren().isEmpty())
        children.removeElementAt(i);
    }
  }

  /**
   * Forgets every record.
   */
  public void release() {
    contexts.clear();
    root.getChildren().removeAllElements();
    properties = null;
    frame = null;
    resources = null;
    settings = null;
    broker = null;
  }
}
