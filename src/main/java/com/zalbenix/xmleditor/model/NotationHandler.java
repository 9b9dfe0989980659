package com.zalbenix.xmleditor.model;

import com.ibm.xml.parser.ExternalID;
import com.zalbenix.xmleditor.xml.XMLNotation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** This class is a simple (only 2 lists) handler of notation declarations
 */

public class NotationHandler  {
	Hashtable internal;
	Hashtable external;
	boolean initialized = false;
	public void endInitialize() {
		initialized = true;
	}

	/**
	 * Replaces any internal notation with the same name, and is not blocked by endInitialize().
	 */
	public void addInternalNotation(String nName,
									String systemId,
									String publicId) {
										ExternalID eid;
			if (publicId == null) {
				eid = new ExternalID(systemId);
			} else {
				eid = new ExternalID(publicId, systemId);
			}
			XMLNotation no = new XMLNotation(nName, eid);
			internal.put(nName, no);
	}
	public void modifyInternalNotation(String nName,
									   String systemId,
									   String publicId) {
		// Names that are not in the internal table are silently ignored.
		if (!internal.containsKey(nName)) return;
		XMLNotation no = (XMLNotation)internal.get(nName);
		no.setSystemId(systemId);
		no.setPublicId(publicId);
	}

	/** Converts an external notation into an internal one. The external
	 * list gets a copy holding the old info, the modified notation is
	 * put in the internal list.
	 */
	public void modifyExternalNotation(String nName,
							   String systemId,
							   String publicId) {
		if (!external.containsKey(nName)) return;
		XMLNotation no = (XMLNotation)external.get(nName);
		ExternalID eid;
		// A snapshot of the old IDs is taken before they are changed, so the external table keeps
		// the old declaration.
		if (no.getPublicId() == null) {
			eid = new ExternalID(no.getSystemId());
		} else {
			eid = new ExternalID(no.getPublicId(), no.getSystemId());
		}
		XMLNotation nno = new XMLNotation(nName, eid);
		// The original object moves to the internal table; from here on, the external entry is a
		// separate copy.
		external.put(nName, nno);
		no.setPublicId(publicId);
		no.setSystemId(systemId);
		internal.put(nName, no);

	}
	
	/** Adds a notation to the internal or external list; ignored once
	 * initialization has ended.
	 */
	public void addNotationToLists(XMLNotation n, boolean isInternal) {
		// Once initialization has ended, notations read in later from the document are ignored.
		if (initialized) return;
		if (isInternal)
			internal.put(n.getNodeName(), n);
		else
			external.put(n.getNodeName(), n);
	}
		
	public void removeInternalNotation(String nName) {
		internal.remove(nName);
	}

	public boolean isExternalNotation(String nName) {
		return external.containsKey(nName);
	}
	public boolean isExternal(XMLNotation fsno) {
		// This compares values, not keys, so it depends on how XMLNotation defines equals.
		return external.contains(fsno);
	}
	public boolean isInternalNotation(String nName) {
		return internal.containsKey(nName);
	}
	public boolean isDefinedNotation(String nName) {
		if (internal.containsKey(nName))
			return true;
		else
			return external.containsKey(nName);
	}

	/** This method returns true if a notation can be deleted: if it is
	 * an internal notation, or a notation that is not external.
	 */
	public boolean isRemovableNotation(String nName) {
		if (internal.containsKey(nName))
			return true;
		else
			return !external.containsKey(nName);
	}
	public java.util.Enumeration getNotations() {
		// Internal names come first; duplicates from the external table are skipped.
		Vector v = new Vector();
		for(java.util.Enumeration e = internal.keys() ; e.hasMoreElements() ;) {
			v.addElement(e.nextElement());
		}
		Object nName;
		for(java.util.Enumeration e = external.keys() ; e.hasMoreElements() ;) {
			nName = e.nextElement();
			if (! v.contains(nName)) v.addElement(nName);
		}
		return v.elements();
	}
	public int getInternalNotationsCount() {
		return internal.size();
	}
	public Enumeration getInternalNotations() {
		return internal.elements();
	}
	public int getExternalNotationsCount() {
		return external.size();
	}
	public java.util.Enumeration getExternalNotations() {
		return external.elements();
	}
	public NotationHandler() {
		super();
		internal = new Hashtable();
		external = new Hashtable();
	}
}
