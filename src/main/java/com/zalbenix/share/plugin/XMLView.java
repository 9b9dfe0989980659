package com.zalbenix.share.plugin;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;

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
	 void editUpdate(XtendedMultipleEvent ev, Shape shape, ViewFactory vf);

	/**
 	 * Updates the view for a Content Update (e.g. only for a content change)
 	 */
	 void contentChangedUpdate(XMLDocumentEvent ev, Shape shape, ViewFactory vf);

	/**
	 * Returns the tooltip text at x, y within allocation, or null (as View.getToolTipText).
	 */
	public String getToolTipText(float x, float y, Shape allocation);

	/**
	 * What part of an element a view shows: the element itself, or its :before or :after
	 * generated content. There are only the three PSEUDO_* instances, compared with ==.
	 */
	public static final class PseudoType {
		private final String name;

		private PseudoType(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/** The element itself. */
	public static final PseudoType PSEUDO_NORMAL = new PseudoType("normal");

	/** The :before content of the element. */
	public static final PseudoType PSEUDO_BEFORE = new PseudoType("before");

	/** The :after content of the element. */
	public static final PseudoType PSEUDO_AFTER = new PseudoType("after");

}
