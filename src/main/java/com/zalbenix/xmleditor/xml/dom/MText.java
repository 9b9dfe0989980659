package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.ModelElement;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlTextNode;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Text node that is either backed by a native XmlTextNode in element, or temporary with its text
 * held in data.
 */
public class MText extends MCharData implements Text {

    /**
     * Constructor
     * @param owner The Document owner node
     * @param me The native element to encapsulate in the DOM node.
     */
    protected MText(MDocument owner, ModelElement me) {
        super(owner, me);
    }

    /**
     * Constructor
     * @param owner The Document owner node
     * @param data The data to add to the new MText node
     */
    protected MText(MDocument owner, String data){
        super(owner, data);
    }

    /**
     * Returns a copy of this text node with the same data. The copy has no parent.
     *
     * @param deep Ignored, text nodes have no children.
     * @return The duplicate node.
     */
    public Node cloneNode(boolean deep) {
        // The copy is always temporary, even when this node is native.
        return new MText(owner, this.getData());
    }

    /**
     * Returns the character data of this node.
     */
    public String getData() throws DOMException {
        checkState();
        // A native element takes precedence over the data field.
        if (element != null) {
        	XmlTextNode xn = (XmlTextNode) element;
            return xn.getText();
        }
        return data;
    }

    /**
     * Get all the MChild nodes that should be inserted when doing an insert,
     * normally it returns itself, it returns though more than itself in the
     * case of MDocFrag
     */
    protected MChild[] getInsertableNodes(){
        MChild[] kids = new MChild[1];
        kids[0] = this;
        return kids;
    }

    /**
     * nodeType returns TEXT_NODE
     */
    public short getNodeType() {
        return Node.TEXT_NODE;
    }

    protected void morphToTmp(boolean deleteFrom) {
        // With no native element there is nothing to convert; a stack trace is dumped and the node
        // is left unchanged.
        if (element == null) {
            Thread.dumpStack();
            return;
        }
        // The text is copied out before element is cleared, so the node keeps its content.
        data = ((XmlTextNode) element).getText();
        // Remove the element from the document
        if (deleteFrom) {
            XmlDocument xmlDoc = (XmlDocument) element.getDocument();
            // A failed removal is only printed; the node still becomes temporary.
            try {
                xmlDoc.removeElements(new ModelElement[]{element});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        element = null;
        inDocument = false;
    }

    /**
     * Breaks this node into two nodes at the specified offset. After being split, this node will contain all the content up to the offset point. A new node of the same type, which contains all the content at and after the offset point, is returned.
     *
     * @param offset The 16-bit unit offset at which to split, starting from 0.
     * @return The new node, of the same type as this node.
     * @exception DOMException Raised when the offset value is negative or not less than the length of the data.
     */
    public Text splitText(int offset) throws DOMException {
        checkState();
        // An offset equal to the length is rejected. For example, "abcd" split at 1 gives "a" here
        // and "bcd" in the new node.
        if (offset < 0 || offset >= getLength())
            throw new DOMException(DOMException.INDEX_SIZE_ERR,
                                   "offset out of bounds: " + offset + "/" + getLength());
        MText tmp = null;
        if (element == null) {
            String dt = data.substring(offset);
            data = data.substring(0, offset);
            tmp = new MText(owner, dt);
        } else {
            XmlTextNode node = null;
            XmlDocument xmlDoc = owner.getXMLDoc();
            // For a native node the document splits the text, and this node's data follows from
            // its element afterwards.
            node = xmlDoc.splitTextNode((XmlTextNode) element, offset);
            tmp = new MText(owner, node);
        }
        return tmp;
    }

    public String toString() {
        // Goes through getData, so checkState runs here too.
        return "[MText:" + ((element != null) ? "native" : "tmp") + "]" + this.getData() + '\n';
    }
}
