package com.zalbenix.xmleditor.datatransfer.dom;

import java.io.Serializable;

import org.w3c.dom.DocumentFragment;

/** DOM document fragment; its class name is looked up by name in DataFlavors. */
public class DocumentFragmentNode extends ParentNode
    implements DocumentFragment, Serializable
{
    public DocumentFragmentNode() { super(); }

    public String getNodeName() { return "#document-fragment"; }
    public short getNodeType() { return DOCUMENT_FRAGMENT_NODE; }
    public String getNodeValue() { return null; }
}
