/*
 * Implements a DOM comment node whose text comes from the model's CommentElement when linked and
 * from local data otherwise. morphToTmp copies the comment text out before unlinking, so the node
 * keeps its content.
 */
package com.zalbenix.xmleditor.xml.dom;

import com.zalbenix.xmleditor.model.XmlModel;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/** this class represent a dom of a comment node 
*/

public class MComment
     extends MCharData
     implements  Comment
{

    //
    // Constructors
    //
    protected  MComment(MDocument owner,   XmlModel.ModelElement el) {
        super(owner,el);
    }

    protected  MComment(MDocument owner,   String data) {
        super(owner,data);
    }
    //
    // Methods
    //


    

    public Node cloneNode(boolean deep) {return new MComment((MDocument)owner,getData());}

    public String   getData() throws DOMException {

        checkState();
        if (element != null)
            return ((XmlModel.CommentElement)element).getComment();
        else return data;
    }
    public int getLength() {
        if (element != null) {
            // Unlike MCharData, the whole span is counted, with no position subtracted.
            return element.getEndOffset() - element.getStartOffset();
        } else return data.length();
    }

    public short getNodeType() { return COMMENT_NODE;}
    /**
     * Returns the same constant as getNodeType.
     */
    public short getType()     { return COMMENT_NODE;}

    protected void morphToTmp (boolean duplicate)  {
        data = ((XmlModel.CommentElement) element).getComment();
        element = null;
        inDocument = false;
    }
}
