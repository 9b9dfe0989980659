/*
 * Turns model objects into DOM wrapper nodes and supplies the child and sibling navigation that
 * those wrappers delegate to. createNode picks the wrapper class from the model element's runtime
 * type. The navigation helpers find the neighbouring model element by index and pass it through
 * createNode, so each node they return is a new wrapper. Most create methods return null for a
 * null argument instead of throwing.
 */
package com.zalbenix.xmleditor.xml.wrapper;

import com.zalbenix.xml.XMLEntityDecl;
import com.zalbenix.xml.XMLNotation;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.CommentElement;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlModel.ProcessingInstruction2;
import com.zalbenix.xmleditor.model.XmlModel.TagElement;
import com.zalbenix.xmleditor.model.XmlModel.XmlTextNode;
import com.zalbenix.xmleditor.xml.EditorGrammar;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Entity;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;

public class WrapperFactory {

    public static DocumentType createDocType( EditorGrammar gram ) {
        if (gram==null) return null;
        return new DocTypeWrap(gram);
    }
    
    public static Document createDocument(XmlDocument xmldoc) {
        if (xmldoc==null) return null;

        return new DocumentWrap(xmldoc);
    }

    public static Entity createEntityDecl( XMLEntityDecl entity ) {
        if (entity==null) return null;
        return new EntityWrap(entity);
    }

    public static NamedNodeMap createNamedNodeMap( Vector nodes) {
        // No null check here: a null Vector fails in the NamedNodeMapWrap constructor when its
        // size is read.
        return new NamedNodeMapWrap(nodes);
    }

    public static Node createNode( ModelElement element ) {
        // A null element only prints a stack trace; it matches no instanceof test below, so it
        // reaches the final message and null is returned.
        if (element==null) Thread.dumpStack();

        // The tests run in this order and the first match wins, so a model element of several of
        // these types gets the earliest wrapper.
        if (element instanceof ElementNode) {
            return new ElementWrap( (ElementNode)element );
        }

        if (element instanceof CommentElement) {
            return new CommentWrap( (CommentElement)element );
        }

        if (element instanceof ProcessingInstruction2) {
            return new ProcessingInstructionWrap( (ProcessingInstruction2)element );
        }

        if (element instanceof TagElement) {
            return new EntityReferenceWrap( (TagElement)element );
        }

        if (element instanceof XmlTextNode) {
            XmlTextNode node = (XmlTextNode)element;
            
            // Text nodes are split by isCData into CDATA and plain text wrappers.
            if (node.isCData()) {
                return new CDATASectionWrap( node );
            } else {
                return new TextWrap( node );
            }
        }

        System.err.println("Don't know how to handle node in createNode: "+element);
        
        return null;
    }

    public static Notation createNotation( XMLNotation notation ) {
        if (notation==null) return null;
        
        return new NotationWrap( notation );
    }


    public static NamedNodeMap getAttributes( ElementNode element) {
        // The map is built from the element's attribute list on each call.
        return new AttrNamedNodeMapWrap( element, element.getAttributeList() );
    }

    public static Node getFirstChild(ModelElement element) {
        // An element with no children gives null before any index is read.
        if  (element.getElementCount()==0) return null;

        ModelElement child = (ModelElement) element.getElement(0);

        if (child != null) return createNode( child );
        return null;
    }

    public static Node getLastChild(ModelElement element ) {
        if  (element.getElementCount()==0) return null;

        ModelElement child = (ModelElement) element.getElement(element.getElementCount()-1);

        if (child != null) return createNode( child );

        return null;
    }

    public static Node getNextSibling(ModelElement element) {
        ElementNode parent = (ElementNode)element.getParentElement();
        int i = element.getIndex();
        // The last child has no next sibling: with three children, index 2 gives null and index 1
        // gives the child at index 2.
        if ( (parent==null) || i==parent.getElementCount()-1 ) {
            return null;
        }

        ModelElement child = (ModelElement)parent.getElement(i+1);
        
        if (child==null) return null;
        
        return createNode( child );
    }

    public static Node getPreviousSibling(ModelElement element) {
        ElementNode parent = (ElementNode)element.getParentElement();
        int i = element.getIndex();
        // The first child, index 0, has no previous sibling; any other index i gives the child at
        // i-1.
        if ( (parent==null) || i==0 ) {
            return null;
        }

        ModelElement child = (ModelElement)parent.getElement(i-1);
        
        if (child==null) return null;
        
        return createNode( child );
    }

     public static boolean hasChildNodes(ModelElement element) {
        return element.getElementCount()>0;
    }

}
