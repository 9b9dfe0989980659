/*
 * Presents a model element as a DOM entity reference node, named by the model element, with
 * children and navigation taken from ParentWrap.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;

public class EntityReferenceWrap extends ParentWrap implements EntityReference {

   EntityReferenceWrap( ModelElement el ) {
      super( el );
   }

    public String getNodeName() {
        return element.getName();
    }

    public short getNodeType() {
        return Node.ENTITY_REFERENCE_NODE;
    }
    
}
