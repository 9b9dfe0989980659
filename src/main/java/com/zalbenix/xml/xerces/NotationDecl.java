/*
 * Holds a notation's name, public id and system id as plain fields for XMLNotation.
 * GrammarAdapter.createNotation fills them from the entity handler, and only the two ids can
 * change afterwards.
 */
package com.zalbenix.xml.xerces;

import com.zalbenix.xml.XMLNotation;

/** Simple XMLNotation implementation. */

public class NotationDecl implements XMLNotation{
  protected String nodeName = null;
  protected String publicId = null;
  protected String systemId = null;

  public NotationDecl(String nodeName, String publicId, String systemId){
    this.nodeName = nodeName;
    this.publicId = publicId;
    this.systemId = systemId;
  }

  // GETTERS
  public String getNodeName(){
    return nodeName;
  }

  public String getPublicId(){
    return publicId;
  }

  public String getSystemId(){
    return systemId;
  }

  // SETTERS

  public void setPublicId(String publicId){
    this.publicId = publicId;
  }

  public void setSystemId(String systemId){
    this.systemId = systemId;
  }
}
