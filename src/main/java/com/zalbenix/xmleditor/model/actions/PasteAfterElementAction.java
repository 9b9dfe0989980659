/*
 * Paste target just after the selected element: its parent container and owner node, its child and
 * node index plus one, with replacing enabled.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

public class PasteAfterElementAction extends PasteAction {

    public PasteAfterElementAction() {
        super("pasteafterelement");
    }

    public PasteAfterElementAction(String name) {
        super(name);
    }

    /**
     * E.g. a selection at child index 2 gives insertion index 3.
     */
    protected int indexInParent(ModelElement selectedElement) { return selectedElement.getChildIndex()+1; }

    protected ElementContainer getTargetParent(ModelElement selectedElement) {
        return ((ElementContainer) selectedElement.getParentElement());
    }

    protected int getTargetIndex(ModelElement selectedElement) {
        return selectedElement.getNodeIndex()+1;
    }

    protected ElementNode getTargetElement(ModelElement selectedElement){
        return (ElementNode) selectedElement.getOwnerNode();
    }

    protected boolean shouldReplace() { return true; }
}
