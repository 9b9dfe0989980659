/*
 * Provides a CDATA section node on top of MText, changing only its node type and how it is copied.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

public class MCDATASection extends MText implements CDATASection {
    
     public MCDATASection(MDocument owner, XmlModel.ModelElement el) {
        super(owner,el);
    }
    
    public MCDATASection(MDocument owner, String data) {
        super(owner,data);
    }
    
    public Node cloneNode(boolean deep) {
        // The copy holds the current text as local data and is not linked to a model element.
        return new MCDATASection(
            (MDocument) owner,getData());
    }
    protected   MChild[]   getInsertableNodes() {
        return new MChild[]{this};
    }

    public short getNodeType() {  return CDATA_SECTION_NODE;}


}
