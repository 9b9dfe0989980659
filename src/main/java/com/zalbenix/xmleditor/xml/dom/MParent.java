package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.ElementContainer;
import com.zalbenix.xmleditor.model.ElementNode;
import com.zalbenix.xmleditor.model.ModelElement;
import com.zalbenix.xmleditor.model.XmlDocument;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * A convenience class to delegate common functions of different node types
 * that can contain other nodes.
 */
public abstract class MParent extends MChild  {
    /**
     * Lazily built wrappers for the native child elements, in the same order as the element's
     * children.
     */
    protected Vector children;
    /**
     * -1 means the child list has not been built yet; any other value is the number of entries in
     * children.
     */
    protected int nbChildren = -1;

    protected MParent(MDocument owner) {
        super(owner);
    }

    protected MParent(MDocument owner, ModelElement element) {
        super(owner, element);
    }

    /**
     * Adds the node newChild to the end of the list of children of this node.
     * If the newChild is already in the tree, it is first removed.
     *
     * @param newChild The node to add.
     * @return The node added.
     * @exception DOMException Raised if this node is of a type that does not allow children of the type of the newChild node, or if the node to append is one of this node's ancestors.
     */
    public Node appendChild(Node newChild) throws DOMException {

        // Besides validating, this builds the lazy child list, so nbChildren is a real count
        // before it is used as the insert index.
        doChildChecks(newChild);

        MChild child = (MChild) newChild;
        // Unparent the node if it has a parent
        if (child.getParentNode() != null) ((MParent) child.getParentNode()).removeChild(child);

        // A fragment yields its own children here; any other node yields just itself.
        MChild childkids[] = child.getInsertableNodes();

        boolean converted = false;
        XmlDocument xmldoc = null;
        MDocFrag mdf;

        // The native model is changed only when this node is in the document and the child is
        // temporary. canInsertFragment runs before insertFragment, so a refused insert throws
        // before the model is touched.
        if (this.inDocument && !child.inDocument) {
            mdf = new MDocFrag(owner, childkids);
            xmldoc = owner.getXMLDoc();
            if (!xmldoc.canInsertFragment((ElementNode) element, nbChildren, mdf)) {
                throw new DOMException(DOMException.NO_DATA_ALLOWED_ERR,
                                        "Cannot insert there");
            }
            // The fragment goes in at index nbChildren, which is the current end of the list.
            xmldoc.insertFragment((ElementContainer) element, nbChildren, mdf, true);
            converted = true;
        }

        // The parent is set on the node passed in, while the loop below adds each insertable kid
        // to the list.
        child.setParent(this);
        for (int i = 0; i < childkids.length ; i++) {
            if (converted) {
                // nbChildren grows by one per kid, so kid i binds to native element oldCount + i.
                // For example, with 3 existing children and 2 kids, the kids bind to elements 3
                // and 4.
                ModelElement me = (ModelElement) element.getElement(nbChildren);
                System.err.println("Kids[" + i + "]::" + childkids[i]);
                childkids[i].tmpToMorph(me);
            }
            children.addElement(childkids[i]);
            nbChildren++;
        }

        // Tell the document that the tree changed
        owner.change();

        return newChild;
    }

    /**
     * Creates the internal list of nodes on demand
     */
    protected void createLazyKids() {
        try {
            // Wrappers are built only once, and only for a node backed by an element. A node with
            // no element just gets a count of 0.
            if (nbChildren == -1 && element != null) {
                if (children == null) children = new Vector();
                nbChildren = 0;
                while (nbChildren < element.getElementCount()) {
                    MChild mc = (MChild) MDomImpl.createWrapper(owner, (ModelElement) element.getElement(nbChildren));
                    // A null wrapper is still added, so list indices stay equal to element
                    // indices.
                    if (mc != null) mc.setParent(this);
                    children.addElement(mc);
                    nbChildren++;
                }
            } else {
                if (nbChildren == -1) nbChildren = 0;
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so nbChildren may be left at a partial count.
            e.printStackTrace();
        }
    }

    /**
     * Does insertion checks: same owner document, allowed node type, not one
     * of this node's ancestors and not read only.
     * To be called before the underlying code to insert a node is run.
     *
     * @param newChild The node to be inserted.
     * @exception DOMException Raised if one of the checks fails.
     */
    protected void doChildChecks(Node newChild) throws DOMException {
        if (children == null) children = new Vector();
        if (nbChildren == -1) createLazyKids();

        // A node from another document is refused before the type and ancestor checks run.
        if (newChild.getOwnerDocument() != owner) {
            throw new DOMException(DOMException.WRONG_DOCUMENT_ERR, "Not same owner documents");
        }

        // Check if the node is of the right type
        if (!(newChild instanceof MChild)) {
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Child type not allowed");
        }

        // check if the child is in the path up from this node (if it is, deny)
        MParent ptr = this;
        // Walks up through parents, casting each one to MParent. A node that is one of this node's
        // ancestors would otherwise create a cycle.
        while ((ptr = (MParent) ptr.getParentNode()) != null) {
            if (ptr == newChild) {
                throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Cannot insert one of my ancestors");
            }
        }

        // The read-only check comes last, so a node from another document reports
        // WRONG_DOCUMENT_ERR even on a read-only parent.
        if (readonly)
            throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "read only node");

    }

    /**
     * Returns the child of this node at the index specified.
     *
     * @param index The index of the child to retrieve.
     * @return The child node.
     */
    protected Node getChildAt(int index){
        if (nbChildren == -1) createLazyKids();
        if  (children == null || index < 0 || index >= children.size())
            return null;
        return (Node) children.elementAt(index);
    }

    /**
     * Returns the index of the child node in the child vector. Very slow O(n).
     * @param child
     * @return The index of the node, or -1 if not found.
     */
    protected int getChildIndex(MChild child){
        if (nbChildren == -1) createLazyKids();
        if  (children != null)
            return children.indexOf(child);
        else return -1;
    }

    /**
     * Returns the first child of this node.
     *
     * @return The first child of this node or null if there is none.
     */
    public Node getFirstChild() {
        if (nbChildren == -1) createLazyKids();
        if  (children != null && children.size() > 0)
            return (Node) children.elementAt(0);
        else return null;
    }

    /**
     * Returns the last child of this node.
     *
     * @return The last child of this node or null if there is none.
     */
    public Node getLastChild() {
        if (nbChildren == -1) createLazyKids();
        if  (children != null && children.size() > 0)
            return (Node) children.elementAt(children.size()-1);
        else return null;
    }

    /**
     * The number of nodes in the list. The range of valid child node indices is 0 to length-1 inclusive.
     *
     */
    public int getLength() {
        if (nbChildren == -1) createLazyKids();
        if  (children != null)
            return children.size();
        else return 0;
    }

    /**
     * Returns whether this node has any children. Returns true if this node has any children, false otherwise.
     *
     */
    public boolean hasChildNodes() {
        if (nbChildren == -1) createLazyKids();
        if (children == null) return false;
        return (children.size() > 0);
    }

    /**
     * Inserts the node newChild before the existing child node refChild.
     * If newChild is a DocumentFragment object, all of its children are inserted, in the same order, before refChild. If the newChild is already in the tree, it is first removed.
     *
     */
    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        // appendChild makes the child checks itself.
        if (refChild == null) return appendChild(newChild);
        doChildChecks(newChild);
        MChild child = (MChild) newChild;
        // The position is taken from the wrapper list, so refChild must be a direct child of this
        // node.
        int pos = children.indexOf(refChild);
        if (pos == -1)
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Child not found");
        if (child.getParentNode() == this && children.indexOf(child) < pos) pos--;
        // Unparent the node if it has a parent
        if (child.getParentNode() != null) ((MParent) child.getParentNode()).removeChild(child);
        MChild childkids[] = child.getInsertableNodes();

        boolean converted = false;
        XmlDocument xmldoc = null;
        MDocFrag mdf;

        // The native fragment goes in at the same position as the wrappers below.
        if (this.inDocument && !child.inDocument) {
            mdf = new MDocFrag(owner, childkids);
            xmldoc = owner.getXMLDoc();
            if (!xmldoc.canInsertFragment((ElementNode) element, pos, mdf)) {
                throw new DOMException(DOMException.NO_DATA_ALLOWED_ERR,
                                        "Cannot insert there");
            }
            xmldoc.insertFragment((ElementContainer) element, pos, mdf, true);
            converted = true;
            
        }

        child.setParent(this);
        for (int i = 0; i < childkids.length ; i++) {
            children.insertElementAt(childkids[i], pos + i);
            if (converted) childkids[i].tmpToMorph((ModelElement) element.getElement(pos +i));
            nbChildren++;
        }

        // Tell the document that the tree changed
        owner.change();

        return newChild;

    }

    /**
     * Returns the index th item in the collection. If index is greater than or equal to the number of nodes in the list, this returns null.
     *
     */
    public Node item(int index) {
        if (nbChildren == -1) createLazyKids();
        // Bounds are taken from nbChildren, not from children.size().
        if (index < 0 || index >= nbChildren) return null;
        return (Node) children.elementAt(index);
    }

    /**
     * Converts the children to temporary nodes
     */
    protected void morphToTmp(boolean deleteFrom) {
        // Builds every wrapper first, so that native children not yet accessed are converted too.
        createLazyKids();
        for (int i = 0; i < nbChildren; i++) {
            ((MChild)children.elementAt(i)).morphToTmp(false); // children are not removed from the document individually
        }
    }

    /**
     * Removes the child node indicated by oldChild from the list of children, and returns it.
     *
     */
    public Node removeChild(Node oldChild) throws DOMException {
        if (nbChildren == -1) createLazyKids();
        // A null argument returns null rather than throwing.
        if (oldChild == null) return null;

        if  (children == null || !children.contains(oldChild))
            throw new DOMException(DOMException.NOT_FOUND_ERR, "Child not found");
        else {
            // A child that is in the document is turned temporary and deleted from the native
            // model before it is unlinked here.
            if (this.inDocument) ((MChild)oldChild).morphToTmp(true);
            ((MChild) oldChild).setParent(null);
            children.removeElement(oldChild);
            nbChildren--;

            owner.change();
            return oldChild;
        }
    }

    /**
     * Replaces the child node oldChild with newChild in the list of children, and returns the oldChild node.
     * If the newChild is already in the tree, it is first removed.
     *
     */
    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        // do it in two steps
        insertBefore(newChild, oldChild);
        // Order matters: insertBefore needs oldChild still present to find the position.
        removeChild(oldChild);
        return oldChild;
    }

    /**
     * Converts this temporary node into one backed by the given native element.
     *
     */
    protected abstract void tmpToMorph(ModelElement me) throws DOMException;
    
    /**
     * Sets this and all subnodes readonly
     **/
    protected void setReadOnly(boolean readonly) {
        this.readonly = readonly;
        // Only wrappers that already exist are marked; children built lazily later do not inherit
        // the flag.
        for (int i = 0; children != null && i < children.size(); i++) {
            ((MNode) children.elementAt(i)).setReadOnly(readonly);
        }
    }
}
