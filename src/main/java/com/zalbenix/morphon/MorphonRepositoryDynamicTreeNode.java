package com.zalbenix.morphon;

import com.ibm.xml.parser.TXDocument;
import com.ibm.xml.parser.TXElement;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>MorphonRepositoryDynamicTreeNode</b>
 * correspondes with MorphonSections and
 * MorphonSectionDTDs for the L&F-Tree.
 */
public class MorphonRepositoryDynamicTreeNode implements TreeNode{
	public static final String EMPTY_STRING = "";

	/** Morphon node-types: DTD-type node! */
	public static final int DTD_TYPE = 1;
	/** Morphon node-types: Section-type node! */
	public static final int SECTION_TYPE = 2;

	public static final int DELETED_STATUS = 1;
	public static final int NORMAL_STATUS = 2;
	public static final int NEW_STATUS = 3;
	public static final int MODIFIED_STATUS = 4;
	String url;
	Vector children = new Vector();
	// Vector used to postpone filling of children -----------------------------
	Vector postponedsubs = new Vector();
	//-------------------------------------------------------------------------
	TreeNode parent;					// Parent of this node

	Object dataObject;					// set to MorphonSection or MorphonSectionDTD
	boolean loaded = false;
	int editStatus;
	int prevEditStatus;
	protected int morphonNodeType;

	/**
	 * Return a string that identifies the node.
	 */
	public String toString() {
		if (getMorphonNodeType() == DTD_TYPE) {
			//toString of DTDNode, data=MorphonSectionDTD
			MorphonSectionDTD o = (MorphonSectionDTD) getDataObject();
			if (o == null) {
				return "<no dataobject>";
			}
			MorphonDTD dtd = o.getUID();
			if (dtd == null) {
				return "<no dtd>";
			}
			else {
				return dtd.getPresentationName();
			}
		}
		else if (getMorphonNodeType() == SECTION_TYPE) {
			//toString of SectionNode, data=MorphonSection
			MorphonSection s = (MorphonSection) getDataObject();
			if (s == null) {
				return "<no section>";
			}
			return s.getName();
		}
		return "<unknown>";
	}

	//childrenmethods

	public TreeNode getChildAt(int i) {
		loadChildren();
		if (i < children.size() && i >= 0) {
			return (TreeNode) children.elementAt(i);
		}
		else {
			return null;
		}
	}

	public int getChildCount() {
		loadChildren();
		return children.size();
	}

	public TreeNode getParent() {
		return parent;
	}

	public int getIndex(TreeNode node) {
		loadChildren();
		return children.indexOf(node);
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		loadChildren();
		if (getMorphonNodeType() == DTD_TYPE) { //leaf when node is a dtd
			return true;
		}
		else if (getMorphonNodeType() == SECTION_TYPE) { //no leaf when node is a section
			return false;
		}
		return false;
	}

	public boolean isRoot() {
		return getParent() == null;
	}

	public Enumeration children() {
		loadChildren();
		return children.elements();
	}

	/**
	 * Get the morphon node-type (dtd/section).
	 */
	public int getMorphonNodeType() {
		return morphonNodeType;
	}

	public void setMorphonNodeType(int morphonNodeType) {
		this.morphonNodeType = morphonNodeType;
	}

	/**
	 * Get the dataobject.
	 * If morphon-node-type == DTD_TYPE than return a MorphonSectionDTD.
	 * If morphon-node-type == SECTION_TYPE than return a MorphonSection.
	 */
	public Object getDataObject() {
		return dataObject;
	}

	/**
	 * Set the dataobject.
	 * If morphon-node-type == DTD_TYPE than MorphonSectionDTD.
	 * If morphon-node-type == SECTION_TYPE than MorphonSection.
	 */
	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}

	/**
	 * Returns:
	 * DELETED_STATUS,
	 * NORMAL_STATUS,
	 * MODIFIED_STATUS,
	 * NEW_STATUS.
	 */
	public int getEditStatus() {

		return editStatus;
	}

	/**
	 * Returns:
	 * DELETED_STATUS,
	 * NORMAL_STATUS,
	 * MODIFIED_STATUS,
	 * NEW_STATUS.
	 */
	public int getPreviousEditStatus() {

		return prevEditStatus;
	}

	/** Set edit-status. */
	public void setEditStatus(int editStatus) {
		// The old status is kept so that restoreDTD and restoreSection can undo one DELETED step.
		// Only one level of history is kept, so calling this twice in a row loses the earlier
		// value.
		prevEditStatus = this.editStatus;
		this.editStatus = editStatus;
	}

	/**
	 * Marks the node modified. A node that is still new stays NEW_STATUS: marking it modified
	 * would lose the fact that it has never been stored.
	 */
	void markModified() {
		if (getEditStatus() != NEW_STATUS) {
			setEditStatus(MODIFIED_STATUS);
		}
	}

	/** Load children. */
	void loadChildren() {
		// Children are built lazily, on the first call from any TreeNode accessor. DTD nodes never
		// load because they are always leaves. The loaded flag is set only after every subsection
		// is built, so a failed load is tried again on the next call, keeping what was built.
		if (!loaded && getMorphonNodeType() != DTD_TYPE) {
			try{
				// Build every postponed subsection --------------------
				for (int i = 0; i < postponedsubs.size(); i++){
					String theurl = (String) postponedsubs.elementAt(i);
					TXDocument doc = MorphonRepositoryServer.getMorphonGate().getSection(theurl);
					// The new node is built with this node as parent. Its own subsections are
					// queued in turn, so they load one level at a time as the tree is expanded.
					MorphonRepositoryDynamicTreeNode n = new MorphonRepositoryDynamicTreeNode(this, doc, theurl);
					if (n != null) {
						n.setMorphonNodeType(SECTION_TYPE);
						add(n);
						MorphonSection sub = (MorphonSection) n.getDataObject();
						MorphonSection parent = (MorphonSection) getDataObject();
						// Subsections are registered with addSubSection, not addNewSubSection, so
						// sections loaded from the repository are not treated as new edits.
						parent.addSubSection(sub);
					}
					postponedsubs.removeElementAt(i);
					i--;
				}
				//-------------------------------------------------------------
				loaded = true;
			}
			catch (Throwable t) {
				t.printStackTrace();
				// On any failure the children built so far stay, matching the section data, and
				// the remaining subsections are tried again on the next call.
			}
		}
	}

	// addNew-/removeDTD-/Section-methods

	/**
	 * Add a new DTD to this node (current morphon-nodetype should be SECTION).
	 */
	public void addNewDTD(MorphonDTD dtd) {
		if (getMorphonNodeType() == SECTION_TYPE) {
			//create node
			MorphonRepositoryDynamicTreeNode newNode = new MorphonRepositoryDynamicTreeNode(this);
			newNode.setMorphonNodeType(DTD_TYPE);
			newNode.setEditStatus(NEW_STATUS);
			add(newNode);
			//create and fill object
			MorphonSectionDTD o = new MorphonSectionDTD(dtd, null);
			((MorphonSection) getDataObject()).addNewSectionDTD(o);
			newNode.setDataObject(o);
		}
		else {
			System.err.println("trying to add new DTD to a non-section");
		}
	}

	/**
	 * Remove a DTD (MorphonSectionDTD) from this node (current morphon-nodetype should be DTD).
	 */
	public void removeDTD() {
		if (getMorphonNodeType() == DTD_TYPE) {
			// A node that is already deleted is not marked again, because that would overwrite
			// prevEditStatus with DELETED_STATUS and make a restore impossible. New nodes must be
			// undone with UnAddDTD instead.
			if(getEditStatus()==DELETED_STATUS || getEditStatus()==NEW_STATUS){
				return;
			}
			setEditStatus(DELETED_STATUS);
			MorphonRepositoryDynamicTreeNode parentNode = (MorphonRepositoryDynamicTreeNode) getParent();
			parentNode.markModified();
			MorphonSectionDTD o = (MorphonSectionDTD) getDataObject();
			((MorphonSection) parentNode.getDataObject()).removeSectionDTD(o);
		}
	}
	public void UnAddDTD() {
		if(getMorphonNodeType()==DTD_TYPE && getEditStatus() == NEW_STATUS) {
			MorphonRepositoryDynamicTreeNode parentNode = (MorphonRepositoryDynamicTreeNode) getParent();
			((MorphonSection)parentNode.getDataObject()).UnAddNewSectionDTD((MorphonSectionDTD)getDataObject());
			parentNode.remove(this);
			setDataObject(null);
		}
		else{
			System.err.println("trying to unadd DTD which is not new");
		}
	}
	public void restoreDTD() {
		if(getMorphonNodeType()==DTD_TYPE && getEditStatus() == DELETED_STATUS) {
			// Returns to whatever status the node had before deletion, for example MODIFIED_STATUS
			// rather than always NORMAL_STATUS.
			setEditStatus(getPreviousEditStatus());
			((MorphonSection)((MorphonRepositoryDynamicTreeNode)getParent()).getDataObject()).restoreSectionDTD((MorphonSectionDTD)getDataObject());
		}
	}

	/**
	 * Add a DTD (MorphonSectionDTD) to this node (current morphon-nodetype should be SECTION).
	 */
	protected void addDTD(String uid, String sid) {
		if (getMorphonNodeType() == SECTION_TYPE) {
			//create node
			MorphonRepositoryDynamicTreeNode newNode = new MorphonRepositoryDynamicTreeNode(this);
			newNode.setMorphonNodeType(DTD_TYPE);
			add(newNode);
			//create and fill object
			MorphonDTD dtd = MorphonRepositoryServer.getDTD(uid);
			MorphonXSL xsl = null;
			if (dtd == null) {
				System.err.println("  DTD == null!");
			}
			if (sid != null) {
				xsl = MorphonRepositoryServer.getXSL(sid);
				if (xsl == null) {
					System.err.println("  XSL == null!");
				}
			}
			MorphonSectionDTD o = new MorphonSectionDTD(dtd, xsl);
			((MorphonSection) getDataObject()).addSectionDTD(o);
			newNode.setDataObject(o);
		}
		else {
			System.err.println("trying to add DTD to a non-section");
		}
	}
	/**
	 * Add a new subsection to this node (current morphon-nodetype should be SECTION).
	 */
	public void addNewSubSection(String name) {
		if (getMorphonNodeType() == SECTION_TYPE) {
			MorphonRepositoryDynamicTreeNode newNode = new MorphonRepositoryDynamicTreeNode(this);
			newNode.setMorphonNodeType(SECTION_TYPE);
			newNode.setEditStatus(NEW_STATUS);
			add(newNode);

			MorphonSection newSection = new MorphonSection(name);

			((MorphonSection) getDataObject()).addNewSubSection(newSection);
			newNode.setDataObject(newSection);
		}
		else {
			System.err.println("trying to add a new section to a non-section");
		}
	}
	public void UnAddSection(){
		if(getMorphonNodeType()==SECTION_TYPE && getEditStatus() == NEW_STATUS) {
			MorphonRepositoryDynamicTreeNode parentNode = (MorphonRepositoryDynamicTreeNode) getParent();
			((MorphonSection)parentNode.getDataObject()).UnAddNewSubSection((MorphonSection) getDataObject());
			parentNode.remove(this);
			setDataObject(null);
		}
		else{
			System.err.println("trying to unadd Section which is not new");
		}
	}

	/**
	 * Remove a subsection (MorphonSection) from this node
	 * (current morphon-nodetype should be SECTION).
	 */
	public void removeSection() {
		if (getMorphonNodeType() == SECTION_TYPE) {
			// This is the same rule as for DTDs: skip a second delete so the status before
			// deletion survives, and remove new sections only with UnAddSection.
			if(getEditStatus()==DELETED_STATUS || getEditStatus()==NEW_STATUS){
				return;
			}
			setEditStatus(DELETED_STATUS);
			MorphonRepositoryDynamicTreeNode parentNode = (MorphonRepositoryDynamicTreeNode) getParent();
			parentNode.markModified();
			MorphonSection o = (MorphonSection) getDataObject();
			((MorphonSection) parentNode.getDataObject()).removeSubSection(o);
		}
	}
	public void restoreSection() {
		if(getMorphonNodeType()==SECTION_TYPE && getEditStatus() == DELETED_STATUS) {
			setEditStatus(getPreviousEditStatus());
			((MorphonSection)((MorphonRepositoryDynamicTreeNode)getParent()).getDataObject()).restoreSubSection((MorphonSection)getDataObject());
		}
	}

	public void moveToNewParent(MorphonRepositoryDynamicTreeNode newParent) {
		MorphonRepositoryDynamicTreeNode oldParent = (MorphonRepositoryDynamicTreeNode) getParent();
		MorphonSection oldParentSection = (MorphonSection) oldParent.getDataObject();
		MorphonSection newParentSection = (MorphonSection) newParent.getDataObject();

		// The tree is rewired before the section data, so the view and the data model both change
		// within this one call. The newParent must be a section node, since its data object is
		// cast to MorphonSection.
		oldParent.remove(this);
		newParent.add(this);
		parent = newParent;

		if (getMorphonNodeType() == SECTION_TYPE) {
			MorphonSection o = (MorphonSection) getDataObject();
			oldParentSection.removeSubSection(o);
			newParentSection.addSubSection(o);
		}
		else if (getMorphonNodeType() == DTD_TYPE) {
			MorphonSectionDTD o = (MorphonSectionDTD) getDataObject();
			oldParentSection.removeSectionDTD(o);
			newParentSection.addSectionDTD(o);
		}
		// Publishing sends the new parent with the node in its list; the old parent gives it up
		// through the removal queued above.
		newParentSection.markChanged();
		oldParent.markModified();
		newParent.markModified();
	}

	/**
	 * Add a node to this (to TreeNode-children).
	 * Make the first nodes of type DTDNode, then SectionNode.
	 */
	public void add(MorphonRepositoryDynamicTreeNode child) {
		// a DTD goes in before the first section node
		int i = 0;

		// DTD nodes are kept before section nodes. A new DTD goes in after the last DTD, and a new
		// section goes to the end; with children [d1, s1], adding d2 gives [d1, d2, s1].
		while (i < children.size() && (child.getMorphonNodeType() == SECTION_TYPE ||
		((MorphonRepositoryDynamicTreeNode) children.elementAt(i)).getMorphonNodeType() != SECTION_TYPE)) {
			i++;

		}
		children.insertElementAt(child, i);
	}

	public void remove(MorphonRepositoryDynamicTreeNode node) {
		children.removeElement(node);
	}

	/**
	 * Revalidate edit-status.
	 */
	public void revalidateEditStatus() {
		MorphonSection s = null;
		MorphonSectionDTD o = null;
		if (getMorphonNodeType() == SECTION_TYPE) {
			s = (MorphonSection) getDataObject();
		}
		else if (getMorphonNodeType() == DTD_TYPE) {
			o = (MorphonSectionDTD) getDataObject();
		}
		else {
			return;
		}
		//revalidate children
		for (int i = 0; i < getChildCount(); i++) {
			MorphonRepositoryDynamicTreeNode n = (MorphonRepositoryDynamicTreeNode) getChildAt(i);
			if (n.getMorphonNodeType() == SECTION_TYPE) {
				MorphonSection si = (MorphonSection) n.getDataObject();
				// Children that were added or removed in this edit keep their status. Only
				// children already known are either revalidated or dropped when the section no
				// longer holds them.
				if (!s.isAddedSubSection(si) && !s.isRemovedSubSection(si)) {
					if (s.isSubSection(si)) {
						//children revalidate
						n.revalidateEditStatus();
					}
					else {
						remove(n);
						n.setDataObject(null);
						i--;
					}
				}
			}
			else if (n.getMorphonNodeType() == DTD_TYPE) {
				MorphonSectionDTD oi = (MorphonSectionDTD) n.getDataObject();
				// Here s is the section data of this node, so this branch is only reached from a
				// section node. A DTD node has no children and never gets this far.
				if (s.isSectionDTD(oi)) {
					n.setEditStatus(NORMAL_STATUS);
				}
				else if (!s.isAddedSectionDTD(oi) && !s.isRemovedSectionDTD(oi)) {
					remove(n);
					n.setDataObject(null);
					i--;
				}
			}
		}

		//revalidate edit-status of node
		if (getMorphonNodeType() == SECTION_TYPE) {
			// The node's own status is set last, after the loop, so that changes to children do
			// not affect it. Only the section's attributes decide between MODIFIED_STATUS and
			// NORMAL_STATUS.
			if (s.attributesChanged()) {
				setEditStatus(MODIFIED_STATUS);
			}
			else {
				setEditStatus(NORMAL_STATUS);
			}
		}
	}

	// utility-methods------------------------------------------------

	/** Is 'other' a descendant of this node? */
	public boolean isNodeDescendant(MorphonRepositoryDynamicTreeNode other) {
		if (other == null) {
			return false;
		}
		return other.isNodeAncestor(this);
	}
	/** Is 'other' an ancestor? */
	public boolean isNodeAncestor(TreeNode other) {
		if (other == null) {
			return false;
		}

		TreeNode aNode = this;
		// The node counts as its own ancestor, so a.isNodeAncestor(a) is true. The same holds for
		// isNodeDescendant.
		do {
			if (aNode == other) {
				return true;
			}
		}
		while ((aNode = aNode.getParent()) != null);

		return false;
	}

	/** Get the root of the tree. */
	public TreeNode getRoot() {
		TreeNode root = this;
		TreeNode n = root;
		// Walks upward until getParent returns null and returns the last node that was not null. A
		// node with no parent is its own root.
		do {
			n = root;
			root = root.getParent();
		}
		while (root != null);
		return n;
	}

	/**
	 * Constructor for a new node without data
	 **/
	public MorphonRepositoryDynamicTreeNode(TreeNode parent) {
		this.parent = parent;
		editStatus = NORMAL_STATUS;
		prevEditStatus = editStatus;
	}

	/**
	 * Constructor for MorphonSection
	 **/
	public MorphonRepositoryDynamicTreeNode(TreeNode parent, TXDocument sect, String uri) {
		url = uri;
		TXElement root = (TXElement) sect.getDocumentElement();
		//section attributes

		//get sectionname from root-element
		TXElement e = root.getElementNamed(MorphonGate.SECTIONNAME_ELEMENT);
		String sn = null;
		// If the name element is absent, the name stays null while usc stays the empty string.
		String usc = EMPTY_STRING;
		if (e != null) {
			sn = e.getText();
			usc = e.getAttribute(MorphonGate.SECTIONUSC_ATTRIBUTE);
		}

		//get frontpage from attribute from root-element
		MorphonFrontpage fp = MorphonRepositoryServer.getFP(
		root.getAttribute(MorphonGate.SECTIONFRONTPAGE_ATTRIBUTE));

		//get style from attribute from root-element
		MorphonXSL xsl = MorphonRepositoryServer.getXSL(
		root.getAttribute(MorphonGate.SECTIONSTYLE_ATTRIBUTE));

		//get description from root-element
		TXElement e1 = root.getElementNamed(MorphonGate.SECTIONDESCRIPTION_ELEMENT);
		String description = null;
		if (e1 != null) {
			description = e1.getText();
		}

		//create MorphonSection
		setDataObject(new MorphonSection(uri, sn, usc, description, fp, xsl));

		//set morphonnodetype
		setMorphonNodeType(SECTION_TYPE);

		//get dtd's from element 'dtds' in root-element
		//create nodes for the dtds
		TXElement dtdE = root.getElementNamed(MorphonGate.SECTIONDTDS_ELEMENT);
		if (dtdE != null) {
			NodeList dtds = dtdE.getElementsNamed(MorphonGate.SECTIONDTD_ELEMENT);
			for (int i = 0; i < dtds.getLength(); i++) {
				Node dtd = dtds.item(i);
				String uid = ((TXElement) dtd).getAttribute(MorphonGate.SECTIONDTDUID_ATTRIBUTE);
				String sid = ((TXElement) dtd).getAttribute(MorphonGate.SECTIONDTDSTYLE_ATTRIBUTE);
				//create a dtd-node
				addDTD(uid, sid);
			}
		}

		//get sections from element 'sections'
		//create nodes for the sections
		TXElement sectsE = root.getElementNamed(MorphonGate.SUBSECTIONS_ELEMENT);
		if (sectsE != null) {
			NodeList sects = sectsE.getElementsNamed(MorphonGate.SUBSECTION_ELEMENT);
			for (int i = 0; i < sects.getLength(); i++) {
				Node node = sects.item(i);
				String u = ((TXElement) node).getAttribute(MorphonGate.SECTIONUID_ATTRIBUTE);

				// Push the suburl on a list for postponed parsing of sections
				postponedsubs.addElement(u);
			}
		}
		// The parent is assigned only at the end. Nodes created above point to this node, not to
		// the parent, so the ordering does not affect them.
		this.parent = parent;
		editStatus = NORMAL_STATUS;
		prevEditStatus = editStatus;
	}
}
