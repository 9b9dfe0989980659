package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.SortedStringList;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Maintains the list of Xml id's used,
// and provide fast lookup to the node holding an id

// also maintains a sorted list of the id values

public class IdTable {
	Hashtable elementsById;
	int idCounter = 0;
	SortedStringList orderedIds;

	public IdTable() {
		elementsById=new Hashtable();
    	orderedIds = new SortedStringList();
	}

	public XmlModel.ElementNode getElement(String id) {
		return (XmlModel.ElementNode)elementsById.get(id);
	}

	public Object[] getIdArray() {
		Enumeration enumeration=keys();
		int count=size();
		int i=0;
		Object[] idArray=new Object[count];
		while(enumeration.hasMoreElements()) {
			idArray[i++]=enumeration.nextElement();
		}
		return idArray;
	}

	public int size() {
		return elementsById.size();
	}

	public Enumeration keys() {
		return elementsById.keys();
	}

	public Vector getKeyVector() {
		Vector v=new Vector(elementsById.size());
		Enumeration enumeration=elementsById.keys();
		while(enumeration.hasMoreElements()) {
			v.addElement(enumeration.nextElement());
		}
		return v;
	}

	public String generateId() {
		String nextId=null;
		do {
			nextId="ID"+(idCounter++);
		} while(isIdAvailable(nextId)==false);

		System.out.println("generated id: "+nextId);
		return nextId;
	}

	/**
	 * Get the id's in sorted order
	 * @return Object[] containing ID's (as String)
 	 */
	public Object[] getOrderedIdArray() {
		Vector v=orderedIds.getVector();
		Object[] idArray=new Object[v.size()];
		int i=0;
		Enumeration enumeration=v.elements();
		while(enumeration.hasMoreElements()) {
			idArray[i++]=enumeration.nextElement();
		}
		return idArray;
	}

	public Vector copyOrderedIds() {
		return (Vector)(orderedIds.getVector().clone());
	}

	public class DuplicateIdException extends Throwable {
		String conflictingId;
		public DuplicateIdException(String p_message, String p_conflictingId) {
			super(p_message);
			conflictingId = p_conflictingId;
		}
		public String getConflictingId() {
			return conflictingId;
		}
	}

	public boolean isIdAvailable (String id)  {
		return ! elementsById.containsKey(id);
	}

	public void setElementId(XmlModel.ElementNode xmlnode, String newId) throws DuplicateIdException {
		// attempt to set an id for an element
		if (xmlnode != getElement(newId)) {
			if (isIdAvailable(newId)) {
				if(xmlnode.getId() != null) {
					// remove the old id
					elementsById.remove(xmlnode.getId());
					orderedIds.remove(xmlnode.getId());
				}

				// set the new id
				elementsById.put(newId, xmlnode);
				orderedIds.add(newId);
				xmlnode.setId(newId);
			} else {
				throw new DuplicateIdException("Impossible to set ID, it is already used by element: " + getElement(newId).getName(), newId);
			}
		}
	}
}
