/*
 * Base for selection handlers: it owns the listener list and the link to the editor pane, while
 * subclasses hold the selection and react to input. install attaches the handler to the pane as
 * mouse, motion and caret listener and to the pane's document; uninstall detaches all four, and
 * docChanged moves the document listener when the pane switches documents. getPane and getEditor
 * need install to have run first.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.xmleditor.event.ElemSelectListener;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public abstract class ElementSelectionHandler implements MouseMotionListener,MouseListener,DocumentListener, CaretListener{
    
    /**
     * Values for setSelectionType; DefaultElemSelectHandler assigns the same numbers directly in
     * mousePressed.
     */
    public static final  int ELEMENTS_ONLY = 0;
    public static final  int ELEMENTS_WITH_TEXT = 1;
    /**
     * Holds ElemSelectListener instances; adding one twice means it is notified twice, and removal
     * drops only the first occurrence.
     */
    protected Vector listenerList = new Vector();
    XMLEditorPane pane;

    public abstract boolean hasSelection();
    public abstract void clearSelection();
    public abstract void setSelection(XMLAbstractDocument.XMLAbstractElement[] elements);
    public abstract XMLAbstractDocument.XMLAbstractElement[] getSelection();
    public abstract void addSelection(XMLAbstractDocument.XMLAbstractElement[] elements);
    public abstract void removeSelection(XMLAbstractDocument.XMLAbstractElement[] elements);
    public abstract boolean isSelected(XMLAbstractDocument.XMLAbstractElement elem);
    public abstract void setSelectionType(int type);
    public abstract int getSelectionType();
    public abstract boolean isSelectionAdjusting();
    public abstract Point getMousePosition();
    /**
     * Notifies listeners in registration order on the calling thread; the size is re-read each
     * step, so a listener that adds or removes listeners changes which later ones run.
     */
    public void fireSelectionUpdate(ElemSelectListener.SelectionEvent evt){
	for(int i=0;i<listenerList.size();i++){
	    ((ElemSelectListener)listenerList.elementAt(i)).selectionUpdate(evt);
	}
    }
    public void addSelectionListener(ElemSelectListener l){
	listenerList.addElement(l);
    }
    public void removeSelectionListener(ElemSelectListener l){
	listenerList.removeElement(l);
    }
    public XMLEditorPane getPane(){
	return pane;
    }
    public XMLEditorKit getEditor(){
	// Throws ClassCastException if the pane's editor kit is not an XMLEditorKit.
	return (XMLEditorKit) getPane().getEditorKit();
    }
    public void install(XMLEditorPane pane){
	this.pane = pane;
	pane.addMouseMotionListener(this);
	pane.addMouseListener(this);
        pane.addCaretListener(this);
	// A pane without a document gets no document listener here; docChanged can add one later.
	if(pane.getDoc()!=null)
	    pane.getDoc().addDocumentListener(this);
    }
    public void uninstall(XMLEditorPane pane){
	pane.removeMouseListener(this);
	pane.removeMouseMotionListener(this);
    pane.removeCaretListener(this);
	if(pane.getDoc()!=null)
	    pane.getDoc().removeDocumentListener(this);
	// Cleared last, so getPane returns null afterwards and getEditor fails until install runs
	// again.
	this.pane = null;
    }
    public void docChanged(Document old, Document newdoc){
	if(old!=null)
	    old.removeDocumentListener(this);
	// Any selection is cleared, firing CLEARED, before the new document is watched.
	if(hasSelection()){
	    clearSelection();
	}
	if(newdoc!=null){
	    newdoc.addDocumentListener(this);
	}
    }
    //Event Handling
    public abstract void mouseDragged(MouseEvent evt);
    public abstract void mouseMoved(MouseEvent evt);
    public abstract void mouseClicked(MouseEvent evt);
    public abstract void mouseEntered(MouseEvent evt);
    public abstract void mouseExited(MouseEvent evt);
    public abstract void mousePressed(MouseEvent evt);
    public abstract void mouseReleased(MouseEvent evt);
    public abstract void changedUpdate(DocumentEvent evt);
    public abstract void insertUpdate(DocumentEvent evt);
    public abstract void removeUpdate(DocumentEvent evt);
    public abstract void caretUpdate(CaretEvent e);
}
