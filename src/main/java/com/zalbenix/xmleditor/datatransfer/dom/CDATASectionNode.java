/*
 * CDATA section node that stores and reads its text exactly as TextNode does; it differs only in
 * its node type and in cloning to its own class.
 */
package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

/** A DOM CDATA Node  */
public class CDATASectionNode extends TextNode
    implements CDATASection, Serializable
{
    public CDATASectionNode(String data)
    {
        super(data);
    }
    
    public Node cloneNode(boolean deep)
    {
        return new CDATASectionNode(data);
    }

    public short getNodeType()
    {
        return CDATA_SECTION_NODE;
    }
}
