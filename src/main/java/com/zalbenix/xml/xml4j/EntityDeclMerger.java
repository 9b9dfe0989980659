package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.EntityDecl;
import com.ibm.xml.parser.ExternalID;
import com.zalbenix.xml.EntityDeclTable;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLGrammar;

import java.util.Enumeration;

 /**
 * Table that can handle multiple internal/external entity definitions, and
 * store them.
 */
public class EntityDeclMerger
	extends EntityDeclTable
{


	/**
	 * Constructor for EntityDeclMerger.
	 */
	public EntityDeclMerger()
	{
		super();
	}

	/**
	 * Method loadGrammar. 
	 * Load the entities of a grammar into the entitytable
	 * @param dtd
	 */
	public void loadGrammar(XMLGrammar dtd)
	{
		Enumeration elements = dtd.getXMLEntityDeclarations();
		while (elements.hasMoreElements())
		{
			// Assumes every entity the grammar yields is an Xml4jEntityDecl; anything else throws
			// ClassCastException.
			Xml4jEntityDecl decl = (Xml4jEntityDecl) elements.nextElement();
			decl.setExternalDecl(dtd.isExternalEntityDecl(decl));
			addEntityDecl(decl, dtd.isExternalEntityDecl(decl));
		}
	}

	/**
	 * Method declareExternalEntity.
	 * @param entityName
	 * @param entityString
	 * @param systemId
	 * @param publicId
	 * @param notationName
	 */
	public void declareExternalEntity(
		String entityName,
		String entityString,
		String systemId,
		String publicId,
		String notationName)
	{
		// With a null entityString the entity is built as external from the ids; otherwise as
		// internal text. It is marked as declared internally and overwrites any general entity
		// with the same name.
		Xml4jEntityDecl intr;
		if (entityString == null)
		{
			intr = new Xml4jEntityDecl(entityName, new ExternalID(publicId, systemId), false, notationName);
		}
		else
		{
			intr = new Xml4jEntityDecl(entityName, entityString, false);
		}
		intr.setExternalDecl(false);
		generalEntities.put(entityName , intr);
	}

	protected EntityDecl toEntityDecl(XMLEntityDecl decl)
	{
		if (decl.isExternal())
		{
			return new EntityDecl(
				decl.getNodeName(),
				new ExternalID(decl.getPublicId(), decl.getSystemId()),
				decl.isParameter(),
				decl.getNotationName());
		}
		else
		{
			return new EntityDecl(decl.getNodeName(), decl.getValue(), decl.isParameter());
		}
	}

	/**
	 * Method declareInternalEntity.
	 * @param entityName
	 * @param entityString
	 * @param systemId
	 * @param publicId
	 * @param notationName
	 */
	public void declareInternalEntity(
		String entityName,
		String entityString,
		String systemId,
		String publicId,
		String notationName)
	{
		// Only entities already known as parameter entities are converted; unknown names are
		// ignored.
		if (!parameterEntities.containsKey(entityName))
		{
			return;
		}
		// The old parameter declaration is copied into a new parameter entry, then the same object
		// is changed to the given values and filed as a general entity, so the two tables hold
		// different objects afterwards.
		XMLEntityDecl intern = (XMLEntityDecl) parameterEntities.get(entityName);
		Xml4jEntityDecl intr;
		if (intern.getValue() == null)
		{
			intr = new Xml4jEntityDecl(entityName, new ExternalID(intern.getPublicId(), intern.getSystemId()), false, intern.getNotationName());
		}
		else
		{
			intr = new Xml4jEntityDecl(entityName, intern.getValue(), false);
		}
		intr.setExternalDecl(false);
		parameterEntities.put(entityName , intr);
		intern.setPublicId(publicId);
		intern.setSystemId(systemId);
		intern.setNotationName(notationName);
		intern.setValue(entityString);
		generalEntities.put(entityName, intern);
	}

	public void applyEntitiesTo(DTD dtd)
	{
		// First pass: DTD entities unknown to this table are removed, and changed ones are
		// replaced by a rebuilt EntityDecl.
		Enumeration children = dtd.internalElements();
		while (children.hasMoreElements())
		{
			Object child = children.nextElement();
			if (child instanceof EntityDecl)
			{
				EntityDecl ent = (EntityDecl) child;
				XMLEntityDecl xentDecl = getEntity(ent.getNodeName());
				if (xentDecl == null)
				{
					dtd.removeChild(ent);
				}
				else
				{
					if (!xentDecl.equals(ent))
					{
						dtd.removeChild(ent);
						dtd.appendChild(toEntityDecl(xentDecl));
					}
				}
			}
		}
		// now, go back again, if we find an entity that is not in the
		// dtd we add the entity


		children = generalEntities.elements();
		// Second pass: general entities not yet in the DTD are appended. Parameter entities are
		// never added here.
		while (children.hasMoreElements()){
			XMLEntityDecl decl = (XMLEntityDecl) children.nextElement();
			if (dtd.getEntityDecl(decl.getNodeName(), false) == null){
				dtd.appendChild(toEntityDecl(decl));
			}
		}
	}
}
