/*
 * Keeps entity declarations in two tables keyed by entity name, one for internal and one for
 * external declarations, and answers lookups across both. While loading, addEntity fills either
 * table. After that, addInternalEntity, modifyInternalEntity and removeInternalEntity change only
 * the internal table. modifyExternalEntity puts a rebuilt copy of the old declaration in the
 * external table and moves the original object, edited, into the internal one. A name can
 * therefore sit in both tables, and getEntity prefers the internal entry.
 */
package com.zalbenix.xmleditor.model;

import com.ibm.xml.parser.ExternalID;
import com.zalbenix.xmleditor.xml.XMLEntityDecl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class handles the entities of an XMLDocument.
 * <P/>
 * The handler maintains 2 lists of entities: a list of internal
 * entities and a list of external entities. Once endInitialize() has
 * been called, addEntity calls are ignored.
 **/
public class EntityHandler {
        /**
         * Maps entity name to XMLEntityDecl; as a Hashtable it throws NullPointerException on a
         * null name or declaration.
         */
        Hashtable internal;
        Hashtable external;

        /**
         * Read only by addEntity; the add, modify and remove methods below behave the same before
         * and after endInitialize.
         */
        boolean initialized = false;
        public void endInitialize() {
                initialized = true;
        }
        /**
         * A second declaration with the same name in the same table replaces the first.
         */
        public void addEntity(XMLEntityDecl en, boolean isInternal) {
                if (initialized) return;
                if (isInternal)
                        internal.put(en.getNodeName(), en);
                else
                        external.put(en.getNodeName(), en);
        }

    public void addInternalEntity(String ename, String evalue,
                                  String systemId, String publicId,
                                  String notationName) {
        XMLEntityDecl addedOne = null;
        // A null value selects the external-identifier form, and without a public id only the
        // system id is kept; any internal entry of the same name is replaced.
        if (evalue==null) {
            ExternalID eid;
            if (publicId ==null) eid = new ExternalID(systemId);
            else eid = new ExternalID(publicId, systemId);
            addedOne = new XMLEntityDecl(ename, eid, false, notationName);
        }
        else addedOne = new XMLEntityDecl(ename, evalue, false);
        internal.put(ename, addedOne);
    }

    public void modifyInternalEntity(String ename, String evalue,
                                     String systemId, String publicId,
                                     String notationId) {
        // Unknown names are ignored silently.
        if (!internal.containsKey(ename)) return;
        XMLEntityDecl modifiedOne =(XMLEntityDecl)internal.get(ename);
        modifiedOne.setValue(evalue);
        // A non-null value drops the external identifier; a null value instead overwrites system
        // id, public id and notation, including with nulls.
        if (evalue != null) modifiedOne.setExternalID(null);
        else {
            modifiedOne.setSystemId(systemId);
            modifiedOne.setPublicId(publicId);
            modifiedOne.setNotationName(notationId);
        }
    }
    /* This converts an external entity into an internal one.
     * A copy of the old declaration stays in the external list, the
     * modified declaration is put in the internal list.
     */
    public void modifyExternalEntity(String ename, String evalue,
                                     String systemId, String publicId,
                                     String notationId) {
        if (!external.containsKey(ename)) return;
        XMLEntityDecl modifiedOne =(XMLEntityDecl)external.get(ename);
        XMLEntityDecl copiedOne = null;
        ExternalID eid = null;
        // Rebuilds the old declaration as a new object so the external table keeps the old data
        // once modifiedOne is edited in place below.
        if (modifiedOne.getValue() == null) {
            if (modifiedOne.getPublicId() == null)
                eid = new ExternalID(modifiedOne.getSystemId());
            else
                eid = new ExternalID(modifiedOne.getPublicId(),
                                     modifiedOne.getSystemId());
            
            copiedOne = new XMLEntityDecl(ename, eid, false,
                                          modifiedOne.getNotationName());
                                          
        }
        else
            copiedOne = new XMLEntityDecl(ename,
                                          modifiedOne.getValue(), false);
        
        external.put(ename, copiedOne);
        if (evalue == null) {
            // Unlike modifyInternalEntity, a null publicId leaves the old public id in place.
            if (publicId != null) modifiedOne.setPublicId(publicId);
            modifiedOne.setSystemId(systemId);
        }
        else modifiedOne.setExternalID(null);
        modifiedOne.setNotationName(notationId);
        modifiedOne.setValue(evalue);
        // replace in internal table
        internal.put(ename, modifiedOne);
    }
    
        public void removeInternalEntity(String ename) {
                internal.remove(ename);
        }
        
        public boolean isExternalEntity(String ename) {
                return external.containsKey(ename);
        }
        public boolean isInternalEntity(String ename) {
                return internal.containsKey(ename);
        }
        public boolean isDefinedEntity(String ename) {
                if (internal.containsKey(ename))
                        return true;
                else
                        return external.containsKey(ename);
        }

        /**
         * False only for a name that is external and not overridden internally; an unknown name
         * yields true.
         */
        public boolean isRemovableEntity(String ename) {
                if (internal.containsKey(ename))
                        return true;
                else
                        return !external.containsKey(ename);
        }
        public XMLEntityDecl getEntity(String ename) {
                XMLEntityDecl fsent;
                // The internal entry wins over an external one of the same name; null when neither
                // table has the name.
                if (internal.containsKey(ename))
                        fsent = (XMLEntityDecl)internal.get(ename);
                else
                        fsent = (XMLEntityDecl)external.get(ename);
                return fsent;
        }
         /**
         * Returns an enumeration with the name of all known
		 * entities.
         */
        public java.util.Enumeration getEntities() {
                // Internal names come first, then external names not yet listed, so a name in both
                // tables appears once; contains is a linear scan, so cost grows with the square of
                // the entity count.
                Vector v = new Vector();
                for(java.util.Enumeration e = internal.keys() ; e.hasMoreElements() ;) {
                        v.addElement(e.nextElement());
                }
                Object ename;
                for(java.util.Enumeration e = external.keys() ; e.hasMoreElements() ;) {
                        ename = e.nextElement();
                        if (! v.contains(ename)) v.addElement(ename);
                }
                return v.elements();
        }
        public java.util.Enumeration getInternalEntities() {
                // Yields the declarations, not their names.
                return internal.elements();
        }
        public int getInternalEntitiesCount() {
                return internal.size();
        }
        
        public java.util.Enumeration getExternalEntities() {
                return external.elements();
        }
        public int getExternalEntitiesCount() {
                return external.size();
        }
        public EntityHandler() {
                // Both tables start empty; every method relies on them being non-null.
                internal = new Hashtable();
                external = new Hashtable();
        }
}
