package com.zalbenix.text.dom;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlElement;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

/**
 * This class implements the L3 DOM ProcessingInstruction interface. Every method checks
 * first for the validity of this ProcessingInstructionNode. Else a DOMException is thrown.
 */
public class ProcessingInstructionNode extends ChildNodeBase
implements ProcessingInstruction {

    /**
     * Used only while unlinked. A linked node reads target and data from its source.
     */
    protected String data, target;

    /**
     * Create a new ProcessingInstruction with a given target and data.
     *
     * @param document The document this node will belong to.
     * @param target The target of this processing instruction.
     * @param data The data of this processing instruction.
     */
    protected ProcessingInstructionNode(
        XmlDocument document,
        String target,
        String data
    ) {
        super(document);
        this.target = target;
        this.data = data;
    }

    /**
     * Clones a ProcessingInstruction.
     *
     * @param doc The document used for the new ProcessingInstruction.
     * @param pi The ProcessingInstruction to clone.
     */
    protected ProcessingInstructionNode(XmlDocument doc, ProcessingInstruction pi) {
        this(doc, pi.getTarget(), pi.getData());
    }

    /**
     * Connects a ProcessingInstruction to an XMLElement.
     *
     * @param doc The document used.
     * @param element the XMLElement to connect with.
     */
    protected ProcessingInstructionNode(XmlDocument doc, Element2 element) {
        // Linked constructor: target and data come from the element.
        super(doc, element);
    }

    public Node cloneNode(boolean deep) {
        checkValid();
        // The copy takes the current target and data as plain values.
        return new ProcessingInstructionNode(ownerDoc, this);
    }

    public String toString() {
        return super.toString() +
            ", Target: "+
            getTarget()+
            ", Data: "+
            getData();
    }

    public short getNodeType() {
        checkValid();
        return PROCESSING_INSTRUCTION_NODE;
    }

    public String getData() {
        checkValid();
        return linked?((XmlElement)source).getData():data;
    }

    public void setData(String data) throws DOMException {
        checkValid();
        // Linked or not, a read-only node is refused before anything changes.
        checkMutable();
        if (linked) {
            com.zalbenix.text.XmlDocument doc = 
                (com.zalbenix.text.XmlDocument)source.getDocument();
            // Any failure of the update is reported as INDEX_SIZE_ERR carrying the original
            // message.
            try {
                doc.updatePI(
                    (XmlElement)source,
                    getTarget(),
                    data
                );
            }
            catch (Exception ex) {
                ex.printStackTrace();
                throw new DOMException(
                    DOMException.INDEX_SIZE_ERR,
                    ex.getMessage()
                );
            }
        }
        else {
            this.data = data;
        }
    }

    public String getTarget() {
        checkValid();
        return linked?((XmlElement)source).getTarget():target;
    }

    public void attachTo(Element2 element) throws DOMException {
        checkValid();
        if (!linked) {
            super.attachTo(element);
            // The local copies are cleared because the attached element supplies target and data
            // from now on.
            target = null;
            data = null;
        }
    }

    /**
     * Load the data and target from the actual PI.
     *
     * @param result Passed on to the superclass.
     */
    protected void materialize(boolean result) {
        checkValid();
        if (linked) {
            // Copied while still linked, since the getters read the source only then. The
            // superclass unlinks afterwards.
            data = getData();
            target = getTarget();
            super.materialize(result);
        }
    }

    protected String describe() {
        return super.describe()+
            " -- MProcessingInstruction {"+
            "data: "+data+
            ", target: "+target+
            "}";
    }

    public String getNodeName() { return getTarget(); }
}
