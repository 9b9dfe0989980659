package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

public abstract class MChild
     extends MNode
{

    private   MParent parent;

    // Define a children list of this kind
    // element,text,cdata,pi,and comment can return self or themself
    // if you ask for
    // a,em, dtd... you will receive appropriate collections

    // used, for example, to search for text and make a text
    protected   abstract MChild[]    getInsertableNodes();

    protected MChild() {super();}
    protected MChild(MDocument owner) {super(owner); }
    /**
     * Linked children are created from a model element; the other constructors make unlinked
     * nodes.
     */
    protected  MChild(MDocument owner,XmlModel.ModelElement element) {super(owner,element); }


    protected abstract void morphToTmp (boolean duplicate) ;
    protected abstract void tmpToMorph (XmlModel.ModelElement element) throws DOMException;

    public Node getNextSibling(){
            // Sibling lookup needs a parent and assumes getChildAt handles out-of-range indexes; a
            // detached child has none.
            if (parent == null) return null;
            int i = parent.getChildIndex(this);
            return parent.getChildAt(i+1);
    }
    public Node getParentNode()  {
            return parent;
    }
    public Node getPreviousSibling() {
            if (parent == null) return null;
            int i = parent.getChildIndex(this);
            return parent.getChildAt(i-1);
    }
    // Protected

    protected void  setParent(MParent p) { 
            parent=p;
    }

}
