package com.zalbenix.xml;

/**
 * This class serves to remember the entity declarations in the Doctype
 * section.
 *
 * It offers update methods to dynamically update the entity data.
 */
public class DTDDeclCollector extends DTDDeclarations {

  public void addEntity(String entityName, String publicId, String systemId){
    ExternalEntity entity = new ExternalEntity(entityName, publicId, systemId);
    this.generalEntities.put(entityName, entity);
  }

  /**
   * Change only the identifiers of an entity.
   * This is used for changing the entity ids dynamically. The entity
   * should be already known
   */
  public void updateEntityIds(String entityName, String publicId, String systemId){
    // An unknown name is ignored, so this never creates an entity.
    if (! generalEntities.containsKey(entityName))
      return;
    ExternalDecl decl = (ExternalDecl)this.generalEntities.get(entityName);
    decl.setSystemId(systemId);
    decl.setPublicId(publicId);
  }

  /**
   * The parameter entry is replaced by a copy that keeps the old ids. The original object gets the
   * new ids and becomes the general entry, so anyone still holding it sees the new ids. An unknown
   * name is ignored.
   */
  public void promoteEntity(String entityName, String publicId, String systemId){
    if (! parameterEntities.containsKey(entityName))
      return;
    ExternalDecl peDef = (ExternalDecl)this.parameterEntities.get(entityName);
    ExternalEntity pe = new ExternalEntity(entityName, peDef.getPublicId(), peDef.getSystemId());
    this.parameterEntities.put(entityName, pe);
    peDef.setPublicId(publicId);
    peDef.setSystemId(systemId);
    this.generalEntities.put(entityName, peDef);
  }

  public void addEntityDecl(String entityName, String publicId, String systemId, boolean isParameter){
    // disabled affects only the addEntityDecl methods. addEntity, updateEntityIds and
    // promoteEntity still apply.
    if (this.disabled)
      return;

    ExternalEntity entity = new ExternalEntity(entityName, publicId, systemId);

    if (isParameter)
      parameterEntities.put(entity.getNodeName(), entity);
    else
      generalEntities.put(entity.getNodeName(), entity);
  }

  public void addEntityDecl(ExternalDecl decl, boolean isParameter){
    if (this.disabled)
      return;

    ExternalEntity entity;
    // An ExternalEntity is stored as given and shared with the caller. Any other ExternalDecl is
    // copied with only its name and ids. An existing entry of the same name is replaced.
    if (decl instanceof ExternalEntity) // may avoid copy
      entity = (ExternalEntity)decl;
    else
      entity = new ExternalEntity(decl.getNodeName(), decl.getPublicId(), decl.getSystemId());

    if (isParameter)
      this.parameterEntities.put(entity.getNodeName(), entity);
    else
      this.generalEntities.put(entity.getNodeName(), entity);
  }


}
