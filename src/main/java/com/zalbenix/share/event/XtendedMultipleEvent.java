package com.zalbenix.share.event;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;

/**
 *
 * This interface is designed for highlevel event notification concerning
 * multiple element changes
 * 
 */

public interface XtendedMultipleEvent {
    /**
     * <p>Calculates which paths to the roots have changed
     *
     * @param rootElement The tree's rootElement the paths 
     * should be related to.
     *
     */

    public Element[] getPaths(Element rootElement);

    /**
     * <p>Calculates which roots have changed
     *
     */

    public Element[] getRoots();

    /**
     * <p>Calculates which elements have changed.
     *
     */

    public XMLElementChange[] getChanges(Element rootElement);

    /**
     * <p>Returns the position of the undo in the Undo buffer.</p>
     */

    public int getCursorPos();

    /**
     * <p>Sets the position of the undo in the Undo buffer.</p>
     */

    public void setUndoPos(int newPos);
}
