package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.CM1op;
import com.ibm.xml.parser.CM2op;
import com.ibm.xml.parser.CMLeaf;
import com.ibm.xml.parser.CMNode;
import com.ibm.xml.parser.ContentModel;
import com.ibm.xml.parser.DTD;
import com.ibm.xml.parser.ElementDecl;
import com.ibm.xml.parser.ExternalID;
import com.zalbenix.utils.ListUtils;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xml.ElementVectorUtils;
import com.zalbenix.xml.SequenceGroup;
import com.zalbenix.xml.SequenceNode;
import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLNotation;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DTD implementation that is capable of yielding in info about element/content model combinations
 */
public class ContentModelDtd extends DTD {
	protected Hashtable mixedContentCache = new Hashtable();

	/**
	 * Constructor
	 */
	public ContentModelDtd() {
	}

	/**
	 * Constructor
	 */
	public ContentModelDtd(String name, ExternalID externalId) {
		super(name, externalId);
	}

	/**
	 * Method flattenContentModel.
	 * Does a simple flattening of the content model tree. Optional ('?') parts are marked with
	 * ElementVectorUtils.DELETED_MARKER.
	 * For alternatives and sequences the elements of all branches are collected first,
	 * then the matching group is created.
	 * @param source a node in the XML4J content model
	 * @param map vector to which the flattened nodes are added
	 * @return was flattening needed in this branch? Or was the tree already flat?
	 */
	protected boolean flattenContentModel(CMNode source, Vector map) {
		// Returns true only when an alternative group was emitted in this branch or below;
		// sequences, leaves and '?' never set it by themselves.
		boolean doneSomething = false;
		if (source != null) {
			if (source instanceof CM1op) {
				CM1op desc = (CM1op) source;
				// '+' is flattened like its inner node, so "a+" contributes the same entries as
				// "a". '*' and other unary types add nothing to map.
				if (desc.getType() == '+') { // +
					doneSomething = flattenContentModel(desc.getNode(), map);
				} else if (desc.getType() == '?') {
					// The optional child itself is not descended into; only the marker is added,
					// so "(a?)" yields a single DELETED_MARKER.
					map.addElement(ElementVectorUtils.DELETED_MARKER);
				}
			} else if (source instanceof CM2op) {
				CM2op op = (CM2op) source;
				if (op.getType() == '|') { // or |
					Vector aList = new Vector();
					// XML4J builds "a|b|c" as a left-leaning chain ((a|b)|c), so right children
					// are taken while walking left and the last left node is handled after the
					// loop. For "a|b|c" aList receives c, b, a in that order, before sorting.
					boolean flattenedRight = flattenContentModel(op.getRight(), aList);
					CMNode nxtNode = op.getLeft();
					while (nxtNode instanceof CM2op && ((CM2op) nxtNode).getType() == '|') { // still or |

						op = (CM2op) nxtNode;
						flattenedRight |= flattenContentModel(op.getRight(), aList);
						nxtNode = op.getLeft();
					}
					boolean flattenedLeft = flattenContentModel(nxtNode, aList);
					doneSomething = flattenedLeft | flattenedRight;
					// at this point, we have noticed whether any of our left/right children
					// was really composite. We need to replace it by a group
					Vector sortedElems = ElementVectorUtils.sortElements(ElementVectorUtils.flattenGroups(aList));
					// One entry may be only a marker, e.g. from "(a?)"; after removing it the size
					// is 0 and nothing is added for this branch.
					if (sortedElems.size() == 1) {	 // A single element, so flatten by not creating a group
						ElementVectorUtils.removeDeletedMarkers(sortedElems);
						if (sortedElems.size() == 1) {
							map.addElement(sortedElems.elementAt(0));
						}
					} else if (sortedElems.size() > 0) {
						// An alternative containing an optional branch is dropped entirely and not
						// marked; with no marker present the removal below has nothing to remove.
						if (!ElementVectorUtils.containsDeletedMarker(sortedElems)) {
							ElementVectorUtils.removeDeletedMarkers(sortedElems);
							map.addElement(new SequenceGroup(sortedElems));
							doneSomething = true;
						}
					}
				} else if (op.getType() == ',') { // comma
					Vector aList = new Vector();
					// Same left-leaning walk as for '|': for "a,b,c" aList receives c, b, a, so
					// the copy is reversed to restore declaration order rather than sorted.
					boolean flattenedRight = flattenContentModel(op.getRight(), aList);
					CMNode nxtNode = op.getLeft();
					while (nxtNode instanceof CM2op && ((CM2op) nxtNode).getType() == ',') { // still comma

						op = (CM2op) nxtNode;
						flattenedRight |= flattenContentModel(op.getRight(), aList);
						nxtNode = op.getLeft();
					}
					boolean flattenedLeft = flattenContentModel(nxtNode, aList);
					doneSomething = flattenedLeft | flattenedRight;

					Vector sortedElems = ListUtils.copy(aList);
					Collections.reverse(sortedElems);
					// Optional members of a sequence are removed, so "(a, b?)" flattens to just a.
					ElementVectorUtils.removeDeletedMarkers(sortedElems);

					if (sortedElems.size() == 1) {	 // A single element, so flatten by not creating a group
						map.addElement(sortedElems.elementAt(0));
					} else if (sortedElems.size() > 0) {
						map.addElement(new SequenceNode(sortedElems));
					} else {
						map.addElement(new SequenceNode(sortedElems));
					}
				} else {
					System.err.println("Received bogus from CM2op");
				}
			} else if (source instanceof CMLeaf) {
				CMLeaf leaf = (CMLeaf) source;
				map.addElement(new ElementInfo(leaf.getName()));
			}
		}
		return doneSomething;
	}
	/**
	 * Implemented to read out the content model, and see if mixed content is there.
	 * The result is cached per element name.
	 * @param elementName The name of the explicitly defined element to get mixed content for
	 * @return whether the element has mixed content
	 */
	public boolean isMixedContent(String elementName) {

		Boolean state;
		// A Boolean is stored per name, so false results are cached too; the cache is never
		// cleared, so later DTD changes are not reflected.
		if ((state = (Boolean) mixedContentCache.get(elementName)) != null) {
			return state.booleanValue();
		} else {
			boolean mixed = computeMixedContent(elementName);
			mixedContentCache.put(elementName, mixed ? Boolean.TRUE : Boolean.FALSE);
			return mixed;
		}
	}
	/**
	 * Implemented to read out the content model, and see if mixed content is there
	 * @return whether the element has mixed content
	 */
	protected boolean computeMixedContent(String elementName) {
		ElementDecl decl = getElementDeclaration(elementName);
		// Undeclared elements count as not mixed.
		if (decl == null) {
			return false;
		}
		ContentModel cm = getContentModel(elementName);
		if (cm == null) {
			// A declared element without a content model is treated as mixed.
			return true;
		}
		CMNode contentModelNode = cm.getContentModelNode();
		if (contentModelNode == null) {
			return false;
		}
		// Covers "(#PCDATA)" alone; the recursive check below covers "(#PCDATA|a|b)*".
		if (contentModelNode instanceof CMLeaf
			&& ((CMLeaf) contentModelNode).getName().equals("#PCDATA")) {
			return true;
		}

		return hasPcdata(contentModelNode);
	}

	protected void dumpNode(CMNode node) {
		if (node != null) {
			if (node instanceof CM1op) {
				CM1op op = (CM1op) node;
				System.err.println(new StringBuffer("CM1op:").append(op).toString());
				dumpNode(op.getNode());
			} else if (node instanceof CM2op) {
				CM2op op = (CM2op) node;
				System.err.println(new StringBuffer("CM2op:").append(op).toString());
				dumpNode(op.getLeft());
				dumpNode(op.getRight());
			} else if (node instanceof CMLeaf) {
				CMLeaf leaf = (CMLeaf) node;
				System.err.println(new StringBuffer("CMLeaf:").append(leaf.getName()).toString());
			}
		}
	}

	/**
	 * Method dumpElement.
	 * @param name
	 */
	public void dumpElement(String name) {
		ElementDecl decl = getElementDeclaration(name);
		if (decl != null) {
			ContentModel cm = decl.getXML4JContentModel();
			// Assumes every declaration has a content model; a null model here would throw.
			dumpNode(cm.getContentModelNode());
		}
	}


	protected String describeNode(CMNode node) {
		if (node != null) {
			if (node instanceof CM1op) {
				CM1op op = (CM1op) node;
				return new StringBuffer("CM1op:").append(op).toString();
			} else if (node instanceof CM2op) {
				CM2op op = (CM2op) node;
				return new StringBuffer("CM2op:").append(op).toString();
			} else if (node instanceof CMLeaf) {
				CMLeaf leaf = (CMLeaf) node;
				return new StringBuffer("CMLeaf:").append(leaf.getName()).toString();
			}
		}
		return null;
	}

	/**
	 * Method describeElement.
	 * @param name
	 */
	public String describeElement(String name) {
		ElementDecl decl = getElementDeclaration(name);
		if (decl != null) {
			ContentModel cm = decl.getXML4JContentModel();
			// Describes only the root node of the model, not its children.
			return describeNode(cm.getContentModelNode());
		}
		return null;
	}
	/**
	 * @see org.w3c.dom.DocumentType#getInternalSubset()
	 */
	public String getInternalSubset() {
		return "";
	}

	/**
	 * @see org.w3c.dom.DocumentType#getLocalName()
	 */
	public String getLocalName() {
		return getNodeName();
	}

	/**
	 * @see org.w3c.dom.DocumentType#getNamespaceURI()
	 */
	public String getNamespaceURI() {
		return "";
	}

	/**
	 * @see org.w3c.dom.DocumentType#getPrefix()
	 */
	public String getPrefix() {
		return "";
	}

	/**
	 * @see org.w3c.dom.DocumentType#getPublicId()
	 */
	public String getPublicId() {
		return "";
	}

	/**
	 * @see org.w3c.dom.DocumentType#getSystemId()
	 */
	public String getSystemId() {
		return "";
	}

	/**
	 * Identity test against the direct children, not a name lookup; a null node is never found, so
	 * it counts as absent.
	 */
	protected boolean isAbsentFromDtd(Node node) {
		return !containsNode(node);
	}

	/**
	 * Method isEntityOutsideDtd.
	 * @param parser
	 */
	public boolean isEntityOutsideDtd(XMLEntityDecl parser) {
		return isAbsentFromDtd(getEntityDecl(parser.getNodeName(), parser.isParameter()));
	}
	/**
	 * Method isNotationOutsideDtd
	 * @param not
	 * @return
	 */
	public boolean isNotationOutsideDtd(XMLNotation not) {
		return isAbsentFromDtd(getNotation(not.getNodeName()));
	}

	protected boolean containsNode(Node node) {
		// The flag is switched off while listing children and restored afterwards, so the child
		// list reflects the non-external view and callers see the flag unchanged. An exception in
		// between leaves it false.
		boolean isInternal = isParsingExternal();
		setParsingExternal(false);
		NodeList contents = getChildNodes();
		boolean found = false;
		for (int i = 0; i < contents.getLength(); i++) {
			if (contents.item(i) == node) {
				found = true;
				break;
			}
		}
		setParsingExternal(isInternal);
		return found;
	}

	/**
	 * Method isEntityInDtd
	 * @param decl
	 * @return
	 */
	public boolean isEntityInDtd(XMLEntityDecl decl) {
		return containsNode(getEntityDecl(decl.getNodeName(), decl.isParameter()));
	}
	protected boolean hasPcdata(CMNode node) {
		boolean result = false;
		if (node instanceof CM1op) {
			result |= hasPcdata(((CM1op) node).getNode());
		} else if (node instanceof CM2op) {
			CM2op op = (CM2op) node;
			// Non-short-circuit '|' so both branches are always visited.
			result |= hasPcdata(op.getLeft()) | hasPcdata(op.getRight());
		} else if (node instanceof CMLeaf) {
			if (((CMLeaf) node).getName().equals("#PCDATA")) {
				result = true;
			}
		}
		return result;
	}
	/**
	 * @see org.w3c.dom.DocumentType#normalize()
	 */
	public void normalize() {
	}

	/**
	 * @see org.w3c.dom.DocumentType#setPrefix(String)
	 */
	public void setPrefix(String prefix) {
	}
	/**
	 * @see org.w3c.dom.DocumentType#supports(String, String)
	 */
	public boolean supports(String feature, String version) {
		return false;
	}
}
