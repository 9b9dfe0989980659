/*
 * Paste target inside the selected element: the selection is the target parent and insertion
 * starts at child index 0, with replacing enabled.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

public class PasteInElementAction extends PasteAction {

    public PasteInElementAction(){
        super("pasteinelement");
    }

    public PasteInElementAction(String name) {
        super(name);
    }

    protected int indexInParent(ModelElement selectedElement) { return 0; }

    protected ElementContainer getTargetParent(ModelElement selectedElement) {
        return ((ElementContainer) selectedElement);
    }

    protected int getTargetIndex(ModelElement selectedElement) {
        // Node type 4 uses the selection's own node index; every other type uses 0.
        if (selectedElement.getNodeType() == 4)
            return selectedElement.getNodeIndex();
        return 0;
    }

    protected ElementNode getTargetElement(ModelElement selectedElement) {
        // Node types 4 and 2 use their owner node as the target; other nodes are cast to
        // ElementNode directly.
        if (selectedElement.getNodeType() == 4 || selectedElement.getNodeType() == 2)
            return (ElementNode) selectedElement.getOwnerNode();
        return (ElementNode) selectedElement;
    }

    protected boolean shouldReplace() { return true; }
}
