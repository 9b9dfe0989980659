/*
 * Keeps notation and entity declarations as NotationDecl objects in the declared and undeclared
 * maps inherited from DeclarationTable, keyed by name. The add methods pick a map from the
 * pedantic flag and do nothing while the table is locked. declareEntity later promotes an entry
 * from undeclared to declared.
 */
package com.zalbenix.xml.xerces;

import com.zalbenix.xml.DeclarationTable;
import com.zalbenix.xml.XMLNotation;

/*****************************************************************************
 * Facade to Xerces notation hashtables.
 *****************************************************************************/
public class XercesNotationTable extends DeclarationTable {

	public void declareNotation(String name, String pubid, String sysid) {
		NotationDecl not = new NotationDecl(name, pubid, sysid);
		// Unlike the add methods, this ignores the lock and replaces any entry of the same name.
		declared.put(name, not);
	}

	public void addNotation(XMLNotation notation, boolean pedantic) {
		if (locked) return;
		NotationDecl not;
		if (notation instanceof NotationDecl) {
			not = (NotationDecl) notation;
		} else {
			// Other XMLNotation implementations are copied into a NotationDecl. A NotationDecl is
			// stored as is, so later changes to it show in the table.
			not = new NotationDecl(notation.getNodeName(), notation.getPublicId(), notation.getSystemId());
		}
		if (pedantic) {
			declared.put(not.getNodeName(), not);
		}
		else {
			undeclared.put(not.getNodeName(), not);
		}
	}
	
	public void addEntity(String name, String pubid, String sysid, boolean pedantic) {
		if (locked) return;  
		NotationDecl entity = new NotationDecl(name, pubid, sysid);
		if (pedantic) {
			declared.put(entity.getNodeName(), entity);
		}
		else {
			undeclared.put(entity.getNodeName(), entity);
		}
	}
	
	public void declareEntity(String name, String pubid, String sysid) {
		// Only names first added as undeclared are promoted; other names are ignored.
		if (!undeclared.containsKey(name)) return;
		XMLNotation ent = (XMLNotation) undeclared.get(name);
		// A copy with the old ids stays in undeclared, and the original object gets the new ids
		// and goes into declared. For example, undeclared "e" with sysid a.dtd and then
		// declareEntity("e", null, "b.dtd") leave a.dtd in undeclared and b.dtd in declared.
		NotationDecl val = new NotationDecl(name, ent.getPublicId(), ent.getSystemId());
		undeclared.put(name, val);
		
		ent.setPublicId(pubid);
		ent.setSystemId(sysid);
		
		// Move to declared entity table
		declared.put(name, ent);
	}

	public void declareParameterEntity(String name, String pubid, String sysid) {
		// Only updates an existing declared entry in place; unknown names are ignored and nothing
		// is added.
		if (!declared.containsKey(name)) return;
		XMLNotation ent = (XMLNotation) declared.get(name);		
		
		ent.setSystemId(sysid);
		ent.setPublicId(pubid);
	}
}
