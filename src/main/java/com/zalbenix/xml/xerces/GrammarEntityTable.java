package com.zalbenix.xml.xerces;

import com.zalbenix.xml.EntityDeclTable;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLGrammar;

import java.util.Enumeration;

/** An EntityDeclTable implementation for Xerces that is based on a
  * Grammar, instead of on an InfoSet, i.e. it can be used in a situation
  * where parsing (resolving) has not yet taken place.
  *
  * This is an implementation detail, but in this class I use the
  * XercesEntityDecl instead of the XMLEntityDecl intentionally.
  * When adding declarations to the entityTables (see parent class), we
  * need to be sure we add the same type, and I cannot guarantee in every situation
  * that what I get is a XMLEntityDecl... in some cases it is a XercesEntityDecl
  */

public class GrammarEntityTable extends EntityDeclTable {

  public GrammarEntityTable() {
  }

  /** Adds all entities from this Grammar to the internal entity tables */
  public void loadGrammar(XMLGrammar gramm) {
    Enumeration enu = gramm.getXMLEntityDeclarations();
    while(enu.hasMoreElements()) {
      // Every declaration the grammar yields is assumed to be a XercesEntityDecl; any other type
      // fails this cast.
      XercesEntityDecl grammarEntityDecl = (XercesEntityDecl)enu.nextElement();
      // Xerces has inverse logic regarding determining whether
      // an entity is internal. We flip it here
      addEntityDecl(grammarEntityDecl, !gramm.isExternalEntityDecl(grammarEntityDecl));
    }
  }

  /** Add external declarations to internal tables */
  public void declareExternalEntity( String name, String value,
                                        String publicID,
                                        String sysID, String notation) {

    // With no value the entity refers to an external resource, so it is built from the system id,
    // public id and notation.
    XercesEntityDecl entityDecl;
    if (value == null) entityDecl = new XercesEntityDecl(name, sysID, publicID, false, notation, false);
    else entityDecl = new XercesEntityDecl(name, value, false, false);
    // The declaration is stored under its name, so declaring a name twice keeps only the last one.
    generalEntities.put(name, entityDecl);
  }

  /** Add internal declarations to internal tables */
  public void declareInternalEntity(String name, String value,
                                        String localSysID,
                                        String publicID, String notation ) {

    // Only names already loaded as parameter entities are converted; any other name is ignored
    // without error.
    if (!(parameterEntities.containsKey(name))) return;
    // Convert to internalentity
    XMLEntityDecl intDecl = (XMLEntityDecl)parameterEntities.get(name);
    XercesEntityDecl entityDecl;
    // The stored parameter entry is replaced by a copy of the old declaration before the old
    // object is modified below.
    if (intDecl.getValue() == null) entityDecl = new XercesEntityDecl(name, intDecl.getPublicId(),
      intDecl.getSystemId(), false, intDecl.getNotationName(), false);
    else entityDecl = new XercesEntityDecl(name, intDecl.getValue(),  false, false);
    parameterEntities.put(name, entityDecl);
    // The old declaration object is reused: it gets the new ids, notation and value, then moves
    // into the general entity table.
    intDecl.setPublicId(publicID);
    intDecl.setSystemId(localSysID);
    intDecl.setNotationName(notation);
    intDecl.setValue(value);
    generalEntities.put(name, intDecl);
  }

}
