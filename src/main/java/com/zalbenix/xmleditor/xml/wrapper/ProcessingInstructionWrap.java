/*
 * Presents a model processing instruction as a read-only DOM node, reading target and data from
 * the wrapped ProcessingInstruction2 on each call.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlModel.ProcessingInstruction2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class ProcessingInstructionWrap extends NodeWrap implements ProcessingInstruction  {

    /**
     * The getters cast the element to ProcessingInstruction2, which WrapperFactory.createNode
     * passes when it builds this wrapper.
     */
    ProcessingInstructionWrap(ModelElement el) {
        super( el );
    }

    public String getData() {
        return ((ProcessingInstruction2)element).getData();
    }

    public String getNodeName() {
        // The node name is the target, as for any DOM processing instruction.
        return getTarget();
    }

    public short getNodeType() {
        return Node.PROCESSING_INSTRUCTION_NODE;
    }

    public String getTarget() {
        return ((ProcessingInstruction2)element).getTarget();
    }

    public void setData(String data) {
        throw new DOMExceptionWrap(DOMException.NO_MODIFICATION_ALLOWED_ERR,"DOM001 Modification not allowed");
    }
}
