/*
 * Reuses the text wrapper's behaviour for a CDATA section, changing only the reported node type to
 * CDATA_SECTION_NODE.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.ModelElement;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

public class CDATASectionWrap extends TextWrap implements CDATASection {
  CDATASectionWrap(ModelElement elem) {
    super(elem);
  }
  
  public short getNodeType() {
    return Node.CDATA_SECTION_NODE;
  }
}
