package com.zalbenix.xml;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The entities a document declares, by name: those of its internal subset (local) and those of
 * its grammar, for the entity dialogs.
 */
public class EntityContainer {
  protected Hashtable entities = new Hashtable();
  protected Hashtable local = new Hashtable();

  public EntityContainer() {
  }

  /**
   * Adds a declaration, local when it comes from the document's internal subset; a declaration
   * of the same name is replaced.
   */
  public void addEntity(EditableEntityDecl entity, boolean isLocal) {
    entities.put(entity.getNodeName(), entity);
    if (isLocal)
      local.put(entity.getNodeName(), Boolean.TRUE);
    else
      local.remove(entity.getNodeName());
  }

  public EditableEntityDecl getEntity(String name) {
    return (EditableEntityDecl)entities.get(name);
  }

  public Enumeration getEntityNames() {
    return entities.keys();
  }

  /**
   * True for an entity of the document's internal subset.
   */
  public boolean isLocalEntity(String name) {
    return local.containsKey(name);
  }
}
