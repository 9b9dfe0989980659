/*
 * Keeps the selected XML elements in a Vector and turns mouse gestures on the editor pane into
 * selection events. A press with button 1 and Ctrl, or Ctrl+Shift, starts a selection; drags
 * rebuild it as every element inside the rectangle from the press point to the mouse; release ends
 * it, and each step fires a SelectionEvent to the registered listeners. Programmatic set, add,
 * remove and clear calls fire events too. Element and text selection exclude each other: a new
 * text selection clears the elements, and firing an event collapses any other text selection.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.Utilities;
import com.zalbenix.xmleditor.event.ElemSelectListener.SelectionEvent;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.event.CaretEvent;
import javax.swing.event.DocumentEvent;

public class DefaultElemSelectHandler extends ElementSelectionHandler{
    static int UNDEFINED = -1;
    static int FIRST = 0;
    static int LAST = 1;

    static boolean DEBUG = false;

    /**
     * Timestamp of the last handled press, drag or release; static, so it is shared by every
     * handler instance, and an event with the same timestamp is treated as a duplicate and
     * ignored.
     */
    static long lastTime = 0;

    /**
     * Selection mode, matching ElementSelectionHandler.ELEMENTS_ONLY (0) or ELEMENTS_WITH_TEXT
     * (1).
     */
    int type;
    Vector selected;
    /**
     * Press point and latest mouse point in pane coordinates; both stay (-1,-1) until the first
     * selecting press.
     */
    Point beg;
    Point end;
    /**
     * True from a selecting press until release or clear; drags only rebuild the selection while
     * it is set.
     */
    boolean isAdjusting;
    boolean isMouseIn;
    boolean isDragging;
    int direction;

    /**
     * Whether the current text selection has already cleared the element selection, so caretUpdate
     * clears only once per text selection.
     */
    private boolean hastextselected=false; 

    /**
     * Set only while caretUpdate clears the elements, so fireSelectionUpdate leaves the caret's
     * new text selection alone.
     */
    private boolean isselectingtext=false;


    public void fireSelectionUpdate(SelectionEvent event){
        // Differing dot and mark mean text is selected; setting the dot onto itself collapses it,
        // so text and elements are not selected together.
        if ((getPane().getCaret().getDot()!=getPane().getCaret().getMark()) && !isselectingtext)
                getPane().getCaret().setDot(getPane().getCaret().getDot());
        super.fireSelectionUpdate(event);
    }

    public void setSelection(XMLAbstractDocument.XMLAbstractElement elements[]){
	// Clearing first means listeners get a CLEARED event before the SET event.
	if (hasSelection())
	    clearSelection();
	for(int i=0;i<elements.length;i++){
	    // Duplicates are skipped in the stored selection, but the SET event reports the array
	    // exactly as passed.
	    if(!selected.contains(elements[i]))
		selected.addElement(elements[i]);
	}
	fireSelectionUpdate(new SelectionEvent(SelectionEvent.SET,elements,null,this));
    }

    public void addSelection(XMLAbstractDocument.XMLAbstractElement elements[]){
	Vector addend =new Vector();
	for(int i=0;i<elements.length;i++){
		//traverse through the elements and add whatever possible to the
		//end, collecting just the elements added
		if(!selected.contains(elements[i])){
		    selected.addElement(elements[i]);
		    addend.addElement(elements[i]);
		}
	}

	XMLAbstractDocument.XMLAbstractElement added[]=new XMLAbstractDocument.XMLAbstractElement[addend.size()];
	addend.copyInto(added);
	// Fires even when nothing new was added, with an empty added array.
	fireSelectionUpdate(new SelectionEvent(SelectionEvent.CHANGED,added,null,this));

    }
    //removes one or more elements from the current selection, reporting the elements that were removed
    public void removeSelection(XMLAbstractDocument.XMLAbstractElement elements[]){
	Vector removed =new Vector();
	for(int i=0;i<elements.length;i++){
	    if(selected.contains(elements[i])){
		selected.removeElement(elements[i]);
		removed.addElement(elements[i]);
	    }
	}
	XMLAbstractDocument.XMLAbstractElement removedArray[]=new XMLAbstractDocument.XMLAbstractElement[removed.size()];
	removed.copyInto(removedArray);
	// Elements not currently selected are ignored; the event lists only those actually removed and
	// passes null for added.
	fireSelectionUpdate(new SelectionEvent(SelectionEvent.CHANGED,null,removedArray,this));
    }
    public boolean isSelected(XMLAbstractDocument.XMLAbstractElement elem){
	return selected.contains(elem);
    }
    public boolean hasSelection(){
	return ! selected.isEmpty();
    }
    public void clearSelection(){
	// Copied before emptying so the CLEARED event can report every element removed; it fires even
	// when the selection was already empty.
	XMLAbstractDocument.XMLAbstractElement elements[]=new XMLAbstractDocument.XMLAbstractElement[selected.size()];
	selected.copyInto(elements);
	selected.removeAllElements();
	isAdjusting = false;
	isDragging = false;
	fireSelectionUpdate(new SelectionEvent(SelectionEvent.CLEARED,null,elements,this));
    }
    public void setSelectionType(int type){
	this.type = type;
    }
    public int getSelectionType(){
	return type;
    }
    public XMLAbstractDocument.XMLAbstractElement[] getSelection(){
	// Returns a copy, so changing the array does not change the selection.
	XMLAbstractDocument.XMLAbstractElement elements[]=new XMLAbstractDocument.XMLAbstractElement[selected.size()];
	selected.copyInto(elements);
	return elements;
    }
    public boolean isSelectionAdjusting(){
	return isAdjusting;
    }
    public Point getMousePosition(){
	// Press, latest drag or release point, whichever came last.
	return end;
    }
    //Event Handling
    public synchronized void mouseDragged(MouseEvent evt){
	//scary behavior... unknown causes for duplicate multiple events
	if (lastTime==evt.getWhen())
	    return;
	else
	    isDragging = true;
	// isDragging is already set even when no selection is being adjusted or the mouse is outside,
	// which steers mouseReleased into its button-1 branch.
	if (isMouseIn && isAdjusting){
	    if (DEBUG) 
		System.out.println("expending/reducing selection");
	    end = evt.getPoint();
	    // The old selection is kept so the rebuilt one can be compared with it.
	    Vector oldSelection = (Vector) selected.clone();
	    selected.removeAllElements();
	    // Example: beg (10,20) and end (50,5) give the rectangle x 10, y 5, width 40, height 15,
	    // whichever way the mouse moved.
	    Rectangle selectRect = new Rectangle(beg);
	    selectRect.add(end);
	    // Elements are collected from the whole root view, clipped to its own bounds.
	    Rectangle rootBounds = new Rectangle(0,0,getEditor().getRootView().getWidth(), getEditor().getRootView().getHeight());
	    getEditor().getRootView().getElementsWithin(selectRect,selected,rootBounds);
	    Vector diff = new Vector();
	    // The first diff result is reported as removed and the second, with the arguments swapped,
	    // as added.
	    Utilities.diff(oldSelection,selected,diff);
	    XMLAbstractDocument.XMLAbstractElement[] removed = new XMLAbstractDocument.XMLAbstractElement[diff.size()];
	    diff.copyInto(removed);
	    diff.removeAllElements();
	    Utilities.diff(selected,oldSelection,diff);
	    XMLAbstractDocument.XMLAbstractElement[] added = new XMLAbstractDocument.XMLAbstractElement[diff.size()];
	    diff.copyInto(added);
	    if (DEBUG) {
		System.out.println("removed: " + removed.length);
		for(int i=0;i<removed.length;i++)
		    System.out.println(removed[i].getName());
		System.out.println("added: " + added.length);
		for(int i=0;i<added.length;i++)
		    System.out.println(added[i].getName());
	    }
	    fireSelectionUpdate(new SelectionEvent(SelectionEvent.DRAGGED,added,removed,this));
	}
	lastTime = evt.getWhen();
    }
    public synchronized void mouseMoved(MouseEvent evt){

    }
    public synchronized void mouseClicked(MouseEvent evt){
    }
    public synchronized void mouseEntered(MouseEvent evt){
	isMouseIn = true;
    }
    public synchronized void mouseExited(MouseEvent evt){
	isMouseIn = false;
    }
    public synchronized void mousePressed(MouseEvent evt){
	// do it first since it fires twice with exact same object
	if (lastTime==evt.getWhen())
	    return;
	// Modifiers must match exactly: BUTTON1_MASK + CTRL_MASK is 16 + 2 = 18, so any extra key
	// fails the test. With no selection the clicked element becomes the first selected one and is
	// reported in STARTED; with an existing selection the press clears it, firing CLEARED, and
	// STARTED carries null.
	if(evt.getModifiers()==InputEvent.BUTTON1_MASK+InputEvent.CTRL_MASK){
	    if (DEBUG)
		System.out.println("beginning selection at: " + getEditor().getElementNameClickedOn(evt));
	    XMLAbstractDocument.XMLAbstractElement[] elements = null;
	    if(!hasSelection()){
		XMLAbstractDocument.XMLAbstractElement elem = getEditor().getElementClickedOn(evt);
		    elements = new XMLAbstractDocument.XMLAbstractElement[1];
		    elements[0] = elem;
	    selected.addElement(elem);
		} else 
	    clearSelection();
	    type = 1;//text mode
	    isAdjusting = true;
	    // Both points start at the press location, so the first drag rectangle grows from here.
	    end = beg = evt.getPoint();
	    fireSelectionUpdate(new SelectionEvent(SelectionEvent.STARTED,elements,null,this));
	    evt.consume();
	} else if(evt.getModifiers()==InputEvent.BUTTON1_MASK+InputEvent.SHIFT_MASK+InputEvent.CTRL_MASK) {
	    if (DEBUG)
		System.out.println("beginning selection at: " + getEditor().getElementNameClickedOn(evt) + " element only" );
	    XMLAbstractDocument.XMLAbstractElement[] elements = null;
	    if(!hasSelection()){
		XMLAbstractDocument.XMLAbstractElement elem = getEditor().getElementClickedOn(evt);
		    elements = new XMLAbstractDocument.XMLAbstractElement[1];
		    elements[0] = elem;
	    selected.addElement(elem);
		}
	    else
		clearSelection();
	    type = 0;// define selection of elements only
	    isAdjusting = true;
	    end = beg = evt.getPoint();
	    fireSelectionUpdate(new SelectionEvent(SelectionEvent.STARTED,elements,null,this));
	    evt.consume();
	} else if((evt.getModifiers()==InputEvent.SHIFT_MASK) && hasSelection()) {
	    //shift pressed while a selection exists... swallow the event
	    evt.consume();
	}
	// Recorded even for presses that did nothing, so a repeat with the same timestamp is dropped.
	lastTime = evt.getWhen();
    }


    public synchronized void mouseReleased(MouseEvent evt){
	//is this correct??? (since i ignored the first pressed source object)
	if (lastTime==evt.getWhen())
	    return;

	// A release without a drag since the press ends the selection as a single click; after a drag
	// it ends only if button 1 is among the modifiers.
	if(!isDragging && isAdjusting){
	    if (DEBUG) 
		System.out.println("mouse released without drag == single click at: " + evt.getWhen());
	    end = evt.getPoint();
	    fireSelectionUpdate(new SelectionEvent(SelectionEvent.ENDED,null,null,this));
	} else if (((evt.getModifiers()&MouseEvent.BUTTON1_MASK)==MouseEvent.BUTTON1_MASK) && isAdjusting){
	    if (DEBUG) 
		System.out.println("end selection of selection");
	    end = evt.getPoint();
	    fireSelectionUpdate(new SelectionEvent(SelectionEvent.ENDED,null,null,this));
	}
	// Reset on every release, so later drags do nothing until another selecting press.
	isAdjusting = false;
	isDragging = false;
	lastTime = evt.getWhen();
    }
    public synchronized void insertUpdate(DocumentEvent evt){

    }
    public synchronized void removeUpdate(DocumentEvent evt){
	if(hasSelection()){
	}
    }
    public void changedUpdate(DocumentEvent evt){

    }



    public void caretUpdate(CaretEvent e){


        // Clears elements only when a text selection appears while elements are selected; with
        // none selected hastextselected stays false and the check repeats on later caret moves.
        if (hastextselected==false && e.getDot()!=e.getMark()){ //select
                if (hasSelection()==true){ //only remove selection if selection contains somethiong

                        // Raised around the clear so the CLEARED event does not collapse the text
                        // selection being made.
                        isselectingtext=true;
                        clearSelection();
                        isselectingtext=false;
                        hastextselected=true;
                        }

                }
        // An empty caret selection re-arms the check for the next text selection.
        if (hastextselected==true && e.getDot()==e.getMark()) hastextselected=false; //unselect


    }



    public DefaultElemSelectHandler(){
	if (DEBUG) 
	    System.out.println("selection handler: <init>");
	type = 0;
	selected = new Vector();
	beg = new Point(-1,-1);
	end = new Point(-1,-1);
	isAdjusting = false;
	isMouseIn = false;
	isDragging = false;
	direction = UNDEFINED;
    }
}
