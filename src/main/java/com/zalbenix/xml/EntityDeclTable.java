package com.zalbenix.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * This object represents and operates on the XMLEntityDecl objects
 * for a document.
 *
 */

public abstract class EntityDeclTable {

  /**
   * General and parameter entities live in separate tables, so one name can be in both.
   */
  protected Hashtable generalEntities;
  protected Hashtable parameterEntities;
  protected boolean frozen = false;


  public EntityDeclTable() {
    generalEntities   = new Hashtable();
    parameterEntities = new Hashtable();
  }


  public abstract void loadGrammar(XMLGrammar grammar);


  /**
   * Does nothing after freeze. A true flag files the declaration as general, false as parameter,
   * and an existing entry with the same name is replaced.
   */
  public void addEntityDecl(XMLEntityDecl decl, boolean checkExistingParameterEntity) {
    if (frozen) return;
    if (checkExistingParameterEntity) {
      generalEntities.put(decl.getNodeName(), decl);
    } else {
      parameterEntities.put(decl.getNodeName(), decl);
    }
  }


  public abstract void declareExternalEntity(String name,
					     String publicId,
					     String systemId,
					     String encoding,
					     String notationName);
  

  public void freeze() {
    frozen = true;
  }


  /**
   * General names come first and a name in both tables is listed once; order within each table
   * follows hash order.
   */
  public Enumeration getEntityNames() {
    Vector entityNames = new Vector();

    // First add the general entities, so that they come first. If a name
    // is duplicated, only the general entity's occurrence is kept.
    for (Enumeration enumeration = generalEntities.keys();
	 enumeration.hasMoreElements();) {
      entityNames.addElement(enumeration.nextElement());
    }

    // Now add the parameter entities. Add each name only when it is not 
    // yet in the vector
    for (Enumeration enumeration = parameterEntities.keys();
	 enumeration.hasMoreElements();) {
      Object entityName = enumeration.nextElement();
      if (!entityNames.contains(entityName)) {
	entityNames.addElement(entityName);
      }
    }
     
    return entityNames.elements();
  }


  public Enumeration getParameterEntities() {
    return parameterEntities.elements();
  }

  public int getParameterEntityCount() {
    return parameterEntities.size();
  }

  public Enumeration getGeneralEntities() {
    return generalEntities.elements();
  }

  public int getGeneralEntityCount() {
    return generalEntities.size();
  }

  /**
   * The general entity wins when both tables hold the name; null means neither does.
   */
  public XMLEntityDecl getEntity(String name) {
    if (generalEntities.containsKey(name)) {
      return (XMLEntityDecl)generalEntities.get(name);
    }

    return (XMLEntityDecl)parameterEntities.get(name);
  }


  public boolean hasEntity(String name) {
    if (generalEntities.containsKey(name)) return true;

    return parameterEntities.containsKey(name);
  }


  public boolean hasParameterEntity(String name) {
    return parameterEntities.containsKey(name);
  }


  public boolean hasGeneralEntity(String name) {
    return generalEntities.containsKey(name);
  }


  /** A general entity can be declared when a general entity with
    the same name already exists, or when there is no parameter
	entity with that name.
	*/
  public boolean isEntityDeclarable(String name) {
    if (generalEntities.containsKey(name)) return true;
    return !parameterEntities.containsKey(name);
  }


  public abstract void declareInternalEntity(String name,
							  String value,
							  String baseSystemId,
							  String encoding,
							  String notationName);


  /**
   * Only updates an existing general entity; the encoding argument is stored as the public ID and
   * the entity's encoding is left as it was. The frozen flag is not checked.
   */
  public void updateGeneralEntity(String name,
				  String value,
				  String baseSystemId,
				  String encoding,
				  String notationName){
    if(!generalEntities.containsKey(name))
      return;

    final XMLEntityDecl entity = (XMLEntityDecl)generalEntities.get(name);
    entity.setValue    (value);
    entity.setSystemId (baseSystemId);
    entity.setPublicId (encoding);
    entity.setNotationName(notationName);
  }


  /**
   * Works even after freeze.
   */
  public void removeGeneralEntity(String name){
    generalEntities.remove(name);
  }

}
