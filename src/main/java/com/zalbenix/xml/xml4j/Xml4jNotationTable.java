/*
 * Keeps notation and entity declarations as xml4j DtdNotation objects in the declared and
 * undeclared maps inherited from DeclarationTable. The add methods honour the lock and the
 * pedantic flag, and declareEntity promotes undeclared entries. mergeNotations reconciles a DTD
 * with the declared map: DTD notations without a declared entry are removed, and those whose
 * declared entry returns false from differsFrom are replaced by that entry. Declared notations the
 * DTD still lacks are then appended at the end.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ExternalID;
import com.ibm.xml.parser.TXNotation;
import com.zalbenix.xml.DeclarationTable;
import com.zalbenix.xml.XMLNotation;

import java.util.Enumeration;
import java.util.Vector;

/*****************************************************************************
 * Facade to xml4j notation hashtables.
 *****************************************************************************/
public class Xml4jNotationTable extends DeclarationTable {

	public void declareNotation(String name, String pubid, String sysid) {
		ExternalID exid;
		// A null public id selects the system-only ExternalID constructor, and declareEntity makes
		// the same choice. addNotation and addEntity always use the two-argument form.
		if (pubid==null) {
			exid = new ExternalID(sysid);
		}
		else  {
			exid = new ExternalID(pubid, sysid);
		}
		DtdNotation not = new DtdNotation(name, exid);
		declared.put(name, not);
	}

	public void addNotation(XMLNotation notation, boolean pedantic) {
		if (locked) return;
		TXNotation not;
		if (notation instanceof DtdNotation) {
			not = (DtdNotation) notation;
		} else {
			// Other XMLNotation implementations are copied into a new DtdNotation, whose
			// ExternalID is built from their public and system ids.
			not = new DtdNotation(notation.getNodeName(), new ExternalID(notation.getPublicId(), notation.getSystemId()));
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
		TXNotation entity = new DtdNotation(name, new ExternalID(pubid, sysid));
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
		ExternalID exid;
		if (ent.getPublicId()==null) {
			exid = new ExternalID(ent.getSystemId());
		}
		else {
			exid = new ExternalID(ent.getPublicId(), ent.getSystemId());
		}
		// A copy with the old ids stays in undeclared, and the original object gets the new ids
		// and moves to declared, so afterwards both maps hold the name.
		DtdNotation val = new DtdNotation(name, exid);
		undeclared.put(name, val);
		
		ent.setPublicId(pubid);
		ent.setSystemId(sysid);
		
		// Move to declared entity table
		declared.put(name, ent);
	}

	public void declareParameterEntity(String name, String pubid, String sysid) {
		// Updates an existing declared entry in place; unknown names are ignored and nothing is
		// added.
		if (!declared.containsKey(name)) return;
		XMLNotation ent = (XMLNotation) declared.get(name);		
		
		ent.setSystemId(sysid);
		ent.setPublicId(pubid);
	}

	public void mergeNotations(DTD dtd) {
		//Reconciliate notations with declarations
		Enumeration e = dtd.internalElements();
		// The loop below walks this copied list rather than the DTD's live enumeration, because it
		// removes and appends DTD children as it goes.
		Vector nodes = new Vector();
		while (e.hasMoreElements()) nodes.addElement(e.nextElement());
		e = nodes.elements();
		while (e.hasMoreElements()) {
		
			Object node = e.nextElement();
			if (node instanceof TXNotation) {
				TXNotation not = (TXNotation) node;
				
				// A null result means the DTD holds a notation the table never declared, and that
				// node is removed.
				DtdNotation nn = (DtdNotation) declared.get(not.getNodeName());
				if (nn==null) {
					dtd.removeChild(not);
				} else if (!nn.differsFrom(not)) {
					//Insert
					dtd.removeChild(not);
					// The DTD is changed while a snapshot of its internal elements is being
					// walked.
					dtd.appendChild(nn);
				}
			}		
		}			
		//Add declarations at end
		e=declared.elements();
		while (e.hasMoreElements()) {
			TXNotation not = (DtdNotation) e.nextElement();
			// Appends only the declared notations that getNotation cannot find in the DTD. For
			// example, with {a, b} declared and only a in the DTD, only b is appended.
			if (((TXNotation) dtd.getNotation(not.getNodeName()))==null) dtd.appendChild(not);

		}
	}
}
