/*
 * Implements a document fragment that starts outside the document with an empty child vector and
 * can be filled from one node or an array of children. When it is inserted, getInsertableNodes
 * hands over its children rather than the fragment itself, and setParentNode reassigns the parent
 * of every child. It can never be linked to a model element.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlModel;

import java.util.Vector;

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class MDocFrag
     extends MParent
     implements  DocumentFragment
{

    protected MDocFrag(MDocument owner) {
        super(owner);
        inDocument=false;
        children=new Vector();
        nbChildren=0;
    }

    protected MDocFrag(MDocument owner, MNode node) {
        super(owner);
        inDocument=false;
        children=new Vector();
        nbChildren=0;
        appendChild(node);
    }

    protected MDocFrag(MDocument owner, MChild[] node) {
        super(owner);
        inDocument=false;
        children=new Vector();
        nbChildren=0;
        
        for (int i = 0 ; i < node.length ; i ++) appendChild(node[i]);
            
    }



    protected    MChild[] getInsertableNodes() {
      // Returns a new array of the first nbChildren entries, or an empty array when there are
      // none, never null.
      if(nbChildren>0) {
        MChild[] arrchild=new MChild[nbChildren]
    ;
        for(int i=0;i<nbChildren;i++)
          arrchild[i]=(MChild)children.elementAt(i);
        return arrchild;
      }
      else return new MChild[0];
            
    }
    public    String getNodeName()  { return null; }
    public short getNodeType()      { return DOCUMENT_FRAGMENT_NODE; }
    public  Node getParentNode()    { return null; }

    protected void morphToTmp (boolean duplicate)  { 
        Object go = null;
        go.toString();


    }
    public  void        setParentNode(Node p)    { 
      // p must be an MParent, or the cast throws ClassCastException.
      for(int i=children.size()-1;i>=0;i--)
        ((MChild)children.elementAt(i)).setParent((MParent)p);
    }
    
    protected void tmpToMorph (XmlModel.ModelElement element) throws DOMException {

        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR,"DocFragcannot be a morphon thing ");
    }
}
