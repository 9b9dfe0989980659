/*
 * Presents a plain model text node as a DOM Text node; splitting is handed to the owning
 * XmlDocument.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlModel.XmlTextNode;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextWrap extends CharacterDataWrap implements Text {

    TextWrap(ModelElement el) {
        super( el );
    }
    
    public String getNodeName() {
        return "#text";
    }

    public short getNodeType() {
        return Node.TEXT_NODE;
    }
    
    public Text splitText(int offset) throws DOMException {
        // Offset must lie in 0..getLength(), so a split at the very end is allowed.
        if (offset<0 || offset>getLength()) {
            throw new DOMExceptionWrap(DOMException.INDEX_SIZE_ERR, "DOM001 offset or count invalid");
        }

        XmlDocument doc = (XmlDocument)element.getDocument();
        // splitText takes an offset within the node, but the document splits by document position,
        // so the node's start offset is added: a node starting at 40 split at 5 is cut at 45.
        int docoffset = element.getStartOffset();
        XmlTextNode node = doc.splitText( (XmlTextNode)element, docoffset+offset );

        // When the document gives back no node, null is returned instead of a wrapper.
        if (node==null) return null;
        return new TextWrap(node);
    }
}
