/*
 * Adapts a ContentModelDtd to the XMLGrammar interface by answering questions about elements,
 * attributes, entities, notations and identifiers through the wrapped DTD. Most read methods first
 * check for a null DTD and, if so, return an empty enumeration, false, zero, null, an empty string
 * or "no-dtd" instead of delegating. Mixed-content names are found in two passes: the DTD's
 * hasPcdata picks out the element models that contain #PCDATA, and collectMixedNames then walks
 * each of them. The public and system id setters build a new ExternalID for the DTD instead of
 * changing the old one.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.AttDef;
import com.ibm.xml.parser.CM1op;
import com.ibm.xml.parser.CM2op;
import com.ibm.xml.parser.CMLeaf;
import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.ExternalID;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLGrammar;
import com.zalbenix.xml.XMLNotation;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class DtdGrammar
 * Grammar obtained from a DTD
 */
public class DtdGrammar implements XMLGrammar {
	/**
	 * Wrapped DTD, stored as given by the constructor; most methods check it for null before use.
	 */
	protected ContentModelDtd dtd;

	/**
	 * Shared empty Vector whose elements() serves as the empty enumeration when there is no DTD;
	 * nothing in this class adds to it.
	 */
	static final Vector emptyVector = new Vector();

	public DtdGrammar(ContentModelDtd dtd) {
		this.dtd = dtd;
	}
	
	/**
	 * Walks a content model tree recursively and records each leaf name other than #PCDATA as a
	 * key of result. The stored value is only a placeholder, so a repeated name collapses into one
	 * key; for (#PCDATA|b|i|b)* the keys become b and i.
	 */
	protected void collectMixedNames(Hashtable result, CMNode node) {
		if (node instanceof CM1op) {
					CM1op cm1op = (CM1op)node;
					collectMixedNames(result, cm1op.getNode());
				} else if (node instanceof CM2op) {
					CM2op cm2op = (CM2op)node;
					collectMixedNames(result, cm2op.getLeft());
					collectMixedNames(result, cm2op.getRight());
				} else if (node instanceof CMLeaf) {
					if (!((CMLeaf)node).getName().equals("#PCDATA")) {
						result.put(((CMLeaf)node).getName(),"useless value");
					}
			}
	}
					

	/**
	 * @see com.zalbenix.xml.XMLGrammar#getAttributeNames(String)
	 */
	public Enumeration getAttributeNames(String elementName) {
		if (dtd == null) {
			return emptyVector.elements();
		}
		Vector rc = new Vector();
		// Copies the names of the element's AttDef declarations into a new Vector, so callers get
		// plain names rather than declaration objects.
		Enumeration attrs = dtd.getAttributeDeclarations(elementName);
		while (attrs.hasMoreElements()) {
			rc.addElement(((AttDef)attrs.nextElement()).getName());
		}
		return rc.elements();
	}
	/**
	 * @return ContentModelDtd
	 */
	public ContentModelDtd getDtd() {
		return dtd;
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getElementContentSpecType(String)
	 */
	public int getElementContentSpecType(String elementName) {
		
		// Without a DTD the type is 0, the same value returned for content types the switch does
		// not list.
		if ( dtd == null){
			return 0;
		}

		// maps the XML4J content type onto the grammar's content spec type
		switch (dtd.getContentType(elementName)) {
			case 0 :
				return 0;
			case 1 :
				return 1;
			case 2 :
				return 2;
			// Content type 4 is reported as 3, and any value other than 0, 1, 2 and 4 falls
			// through to the final return 0.
			case 4 :
				return 3;
		}
		
		return 0;
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getElementInfos()
	 */
	public Enumeration getElementInfos() {
		Vector rc = new Vector();
		if ( dtd != null){
			// Builds a fresh ElementInfo from each declared element name, in the order the DTD
			// enumerates the declarations.
			Enumeration elements = dtd.getElementDeclarations();
	
			while( elements.hasMoreElements()){
				ElementDecl current = (ElementDecl) elements.nextElement();
				rc.addElement( new ElementInfo( current.getName()));
			}
		}
		return rc.elements();
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getElementNamesOcurringInMixedContent()
	 */
	public Enumeration getElementNamesOcurringInMixedContent() {
		Vector interestingNodes = new Vector();

		if ( dtd == null){
			return interestingNodes.elements();
		}

		// First pass: keeps the root node of each declared element whose model contains #PCDATA,
		// either as a bare #PCDATA leaf or anywhere inside a composite model as found by
		// hasPcdata.
		Enumeration elements = dtd.getElementDeclarations();

		while (elements.hasMoreElements()) {
			
			ElementDecl decl = (ElementDecl) elements.nextElement();
			ContentModel cm = decl.getXML4JContentModel();
			// Declarations without an XML4J content model, or whose model has no root node, are
			// skipped.
			if (cm == null) {
				continue;
			}
			CMNode contentModelNode = cm.getContentModelNode();
			if (contentModelNode == null) {
				continue;
			}

			if (contentModelNode instanceof CMLeaf
				&& ((CMLeaf) contentModelNode).getName().equals("#PCDATA")) {
				interestingNodes.addElement(contentModelNode);
			} else if (dtd.hasPcdata(contentModelNode)) {
				interestingNodes.addElement(contentModelNode);
			} 
		}

		// Second pass: gathers element names from the kept models. A name that occurs in several
		// mixed models is keyed once, and the keys come back in Hashtable order, not declaration
		// order.
		Hashtable result = new Hashtable();
		elements = interestingNodes.elements();

		while (elements.hasMoreElements()) {
			collectMixedNames(result,(CMNode) elements.nextElement());
		}
		
		return result.keys();
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getName()
	 */
	public String getName() {
		if ( dtd == null){
			return "no-dtd";
		}
		return dtd.getName();
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getNotations()
	 */
	public Enumeration getNotations() {
		if ( dtd == null){
			return emptyVector.elements();
		}
		return dtd.getNotationEnumeration();
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getPublicId()
	 */
	public String getPublicId() {
		
		if ( dtd == null){
			return "";
		}
		
		ExternalID id = dtd.getExternalID();
		// A DTD without an external id reports an empty public id.
		if ( id == null){
			return "";
		}
		return id.getPubidLiteral();
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getSystemId()
	 */
	public String getSystemId() {
		
		if ( dtd == null){
			return "";
		}
		
		ExternalID id = dtd.getExternalID();
		if ( id == null){
			return "";
		}
		return id.getSystemLiteral();
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getXMLAttributeDeclarations(String)
	 */
	public Enumeration getXMLAttributeDeclarations(String elementName) {
		if ( dtd == null){
			return emptyVector.elements();
		}
		
		return dtd.getAttributeDeclarations(elementName);
	}
	
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getXMLEntityDecl(String)
	 */
	public XMLEntityDecl getXMLEntityDecl(String entityName) {

		if ( dtd == null){
			return null;
		}

		// Looks up only the general entity of that name, since false selects non-parameter
		// entities, and casts the result to XMLEntityDecl.
		return (XMLEntityDecl) dtd.getEntityDecl(entityName, false);
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#getXMLEntityDeclarations()
	 */
	public Enumeration getXMLEntityDeclarations() {
		if ( dtd == null ){
			return emptyVector.elements();
		}

		return dtd.getEntityEnumeration();
	}
	
	/**
	 * @see com.zalbenix.xml.XMLGrammar#hasAttributes(String)
	 */
	public boolean hasAttributes(String name) {
		
		if ( dtd == null ){
			return false;
			}
		return dtd.getAttributeDeclarations(name).hasMoreElements();
	}
	
	/**
	 * @see com.zalbenix.xml.XMLGrammar#isExternalEntityDecl(XMLEntityDecl)
	 */
	public boolean isExternalEntityDecl(XMLEntityDecl decl) {
		if ( dtd == null ){
			return false;
		}
		// isEntityOutsideDtd and isEntityInDtd both search the DTD's own child nodes, through
		// ContentModelDtd.containsNode, for the declaration found under the entity's name and
		// parameter flag. A declaration that is not among those children is reported as external.
		if (dtd.isEntityOutsideDtd(decl)) {
			return true;
		}
		if (dtd.isEntityInDtd(decl)) {
			return false;
		}
		// if we cannot find him, he must be an external declaration...
		return true;
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#isExternalNotation(XMLNotation)
	 */
	public boolean isExternalNotation(XMLNotation notation) {
		
		if (dtd == null){
			return false;
		}
		
		// A notation counts as external when the DTD's declaration under its name is not one of
		// the DTD's child nodes.
		return dtd.isNotationOutsideDtd(notation);
	}
	
	/**
	 * @see com.zalbenix.xml.XMLGrammar#setName(String)
	 */
	public void setName(String name) {
		
		if ( dtd != null){
			dtd.setName(name);
			}
		
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#setPublicId(String)
	 */
	public void setPublicId(String publicId) {
		ExternalID eid = dtd.getExternalID();
		// The public id is replaced, and the system literal is kept, whether the id was public
		// or not.
		dtd.setExternalID( new ExternalID( publicId, eid.getSystemLiteral()));
	}

	/**
	 * @see com.zalbenix.xml.XMLGrammar#setSystemId(String)
	 */
	public void setSystemId(String systemId) {
		ExternalID eid = dtd.getExternalID();
		// The public id is kept only when the current id is public; otherwise a system-only
		// ExternalID replaces it.
		if ( eid.isPublic()){
			eid = new ExternalID( eid.getPubidLiteral(), systemId);
		} else {
			eid = new ExternalID( systemId);
			}
		dtd.setExternalID( eid);
	}
	/**
	 * @see com.zalbenix.xml.XMLGrammar#shouldBeSerialized()
	 */
	public boolean shouldBeSerialized() {
		return true;
	}
}
