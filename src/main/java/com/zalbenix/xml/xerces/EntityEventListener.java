/*
 * Relays Xerces entity-handler callbacks to EventBroadcaster listeners: a recognized encoding and
 * its error text go out as a string change, and an entity end goes out as an int change keyed by
 * its URI.
 */
package com.zalbenix.xml.xerces;

import com.zalbenix.xml.EventBroadcaster;

import org.apache.xerces.readers.DefaultEntityHandler;

/** A simple EventBroadcaster for EntityListener. */

public class EntityEventListener extends EventBroadcaster implements DefaultEntityHandler.EntityListener{

   public void encodingRecognized(java.lang.String encoding, java.lang.String err){
       fireStringChanged(encoding, err);
   }

   public void endOfEntity(java.lang.String uri, int isParameterEntity){
       fireIntChanged(uri, isParameterEntity);
   }
}
