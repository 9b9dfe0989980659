/*
 * Keeps notation and entity declarations in two name-keyed Hashtables that subclasses fill through
 * the abstract declare and add methods. The lookups here check the notation table first and the
 * entity table second. freeze only sets the frozen flag, and no method here reads it.
 */
package com.zalbenix.xml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class DeclarationTable
{
	protected Hashtable notations;

	protected Hashtable entities;

	protected boolean frozen = false;

	public DeclarationTable()
	{
		notations = new Hashtable();
		entities = new Hashtable();
	}

	public abstract void declareNotation(String name, String public_id, String system_id);

	public abstract void addNotation(XMLNotation notation, boolean flag);

	public abstract void addEntity(String name, String systemId, String publicId, boolean flag);

	public void freeze()
	{
		frozen = true;
	}

	public Enumeration getEntityEnumeration()
	{
		return entities.elements();
	}

	public int getEntityCount()
	{
		return entities.size();
	}

	public Enumeration getNotationEnumeration()
	{
		return notations.elements();
	}

	public int getNotationCount()
	{
		return notations.size();
	}

	/**
	 * Falls back to the entity table, so values stored there are cast to XMLNotation as well.
	 */
	public XMLNotation getNotation(String name)
	{
		XMLNotation n = (XMLNotation) notations.get(name);

		if (n == null)
		{
			n = (XMLNotation) entities.get(name);
		}

		return n;
	}

	/** returns all entity and notation names combined */
	public Enumeration getAllNames()
	{
		Vector v = new Vector();

		for (Enumeration e = notations.keys(); e.hasMoreElements();)
		{
			v.addElement(e.nextElement());
		}

		for (Enumeration e = entities.keys(); e.hasMoreElements();)
		{
			Object n = e.nextElement();

			if (!v.contains(n))
			{
				v.addElement(n);
			}
		}

		return v.elements();
	}

	/** checks if either an entity or a notation declaration exists with this name */
	public boolean containsName(String name)
	{
		if (this.notations.containsKey(name))
		{
			return true;
		}
		else
		{
			return this.entities.containsKey(name);
		}
	}

	public boolean containsNotation(XMLNotation notation)
	{
		// Searches the notation values, then the entity values.
		return this.notations.contains(notation) || this.entities.contains(notation);
	}

	public boolean containsEntity(String name)
	{
		return this.entities.containsKey(name);
	}

	public boolean containsNotationName(String name)
	{
		return this.notations.containsKey(name);
	}

	/** true if the name is a notation name or is not an entity name */
	public boolean isNotEntityName(String name)
	{
		if (this.notations.containsKey(name))
		{
			return true;
		}
		else
		{
			return !this.entities.containsKey(name);
		}
	}

	public abstract void declareEntity(String name, String public_id, String system_id);

	public abstract void declareParameterEntity(String name, String public_id, String system_id);

	/**
	 * Removes the name only from the notation table, so an entity with the same name keeps
	 * containsName true.
	 */
	public void removeName(String name)
	{
		this.notations.remove(name);
	}

}
