/*
 * Defines the callback the selection handler invokes after each selection change, and the event
 * passed to it. The event carries a type code, the elements that entered and left the selection,
 * and the handler that fired it; editor kit, root view and mouse point are looked up through that
 * handler on request rather than stored.
 */
package com.zalbenix.xmleditor.event;

import com.zalbenix.xmleditor.model.ElementSelectionHandler;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.model.XMLEditorKit;
import com.zalbenix.xmleditor.views.XMLBoxView;

import java.awt.Point;

public interface ElemSelectListener {
    public void selectionUpdate(SelectionEvent evt);
    /**
     * Either element array may be null depending on the type; for example CLEARED passes null as
     * added and the previous selection as removed.
     */
    public class SelectionEvent{
	/**
	 * Type codes are not contiguous (4, 6 and 7 are not used), so compare against the constants
	 * rather than ranges.
	 */
	public static final int CLEARED = 0;
	public static final int STARTED = 1;
	public static final int ENDED = 2;
	public static final int DRAGGED = 3;
	public static final int EXTENDED_FROM_WITHIN = 5;
	public static final int REDUCED_FROM_WITHIN = 8;
	public static final int SET = 9;
	public static final int CHANGED = 10;
	
	
	int type;
	XMLAbstractDocument.XMLAbstractElement[] added;
	XMLAbstractDocument.XMLAbstractElement[] removed;
	ElementSelectionHandler source;
	public int getType(){
	    return type;
	}
	public XMLAbstractDocument.XMLAbstractElement[] getAdded(){
	    return added;
	}
	public XMLAbstractDocument.XMLAbstractElement[] getRemoved(){
	    return removed;
	}
	public ElementSelectionHandler getSource(){
	    return source;
	}
	public XMLBoxView getRootView(){
	    return getEditorKit().getRootView();
	}
	/**
	 * Returns null for CLEARED, SET and CHANGED, so callers must handle null.
	 */
	public java.awt.Point getMousePoint(){
	    if(isMouseResponsible())
		return source.getMousePosition();
	    else return null;
	}
	
	/**
	 * STARTED, ENDED, DRAGGED and the two within-selection codes count as mouse-driven, as does
	 * any other code through the default branch.
	 */
	public boolean isMouseResponsible(){
	    switch(type){
		case CLEARED:
		case SET:
		case CHANGED:
		    return false;
		default:
		    return true;
	    }
	}
	public XMLEditorKit getEditorKit(){
	    return source.getEditor();
	}
	public SelectionEvent(int type,XMLAbstractDocument.XMLAbstractElement[] added,XMLAbstractDocument.XMLAbstractElement[] removed,ElementSelectionHandler source){
	    this.type=type;
	    this.added=added;
	    this.removed=removed;
	    this.source=source;
	}
    }
}
