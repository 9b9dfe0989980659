/*
 * DOM processing instruction node holding a target and its data, as DomBuilder copied them from
 * the model.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class ProcessingInstructionNode extends NodeBase
    implements ProcessingInstruction, Serializable
{
    protected String data;
    protected String target;

    public ProcessingInstructionNode(String target, String data)
    {
        this.target = target;
        this.data = data;
    }

    /**
     * The deep flag has no effect, since the node has no children; the copy uses the same target
     * and data strings.
     */
    public Node cloneNode(boolean deep)
    {
        return new ProcessingInstructionNode(target, data);
    }

    public String getData()
    {
        return data;
    }

    public short getNodeType()
    { 
        return PROCESSING_INSTRUCTION_NODE;
    }

    public String getTarget()
    { 
        return target;
    }

    public void setData(String data)
    { 
        ; // XXX write me
    }
}
