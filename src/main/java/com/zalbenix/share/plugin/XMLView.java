package com.zalbenix.share.plugin;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipLeEvent;

import java.awt.Shape;
import java.io.IOException;
import java.io.Writer;

import javax.swing.text.ViewFactory;

/**
 * Interface to be implemented by views that display XML content.
 * @see javax.swing.text.View
 */

public interface XMLView{
		
    /**
     * Returns true if the element ist to be shown on the left side of
     * a certain text position.
     */
    boolean allowLeft();
			
        /**
     * Returns true if the element ist to be shown on the right side
     * of a certain text position.
     */
    boolean allowRight();
			
	/**
     * Updates the view when an attribute changes.
     *
     * @param evnt The document change event
     * @param alloc The current allocation of the view
     * @param vf The ViewFactory
     */
    void attributesChangedUpdate(XMLDocumentEvent evnt, 
						   Shape alloc, ViewFactory vf);

	
	/**
 	 * Build a text string of this views element...
 	 *
 	 */
	public String debugPrint();

	/**
	 * Writes this view's description to out, indented by level times indentwidth; write errors are
	 * passed to the caller.
	 */
	public void debugPrint(Writer    out,
			               int       level,
			               int       indentwidth)
	throws IOException;
			
	/**
     * Is there any content in this element?
     */
    public boolean hasText();
    	

	/**
 	 * Updates the view for a Edit Update (e.g. for a structural change)
 	 */
	 void editUpdate(XtendedMultipLeEvent ev, Shape shape, ViewFactory vf);

	/**
 	 * Updates the view for a Content Update (e.g. only for a content change)
 	 */
	 void contentChangedUpdate(XMLDocumentEvent ev, Shape shape, ViewFactory vf);

}
