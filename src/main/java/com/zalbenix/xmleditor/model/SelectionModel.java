package com.zalbenix.xmleditor.model;

import com.zalbenix.xmleditor.event.EditRequestEvent;
import com.zalbenix.xmleditor.event.ModelChangeListener;

import java.awt.Point;
import java.util.Vector;

import javax.swing.text.Document;

/**
 * This class defines the base behaviour for a simple selection model. It is installed on
 * an editor component and defines selection behaviour for the elements relative to the
 * editor using it.
 */
public abstract class SelectionModel {

    /**
     * Values returned by getMode; MULTIPLE_MODE is set by a plain shift-press, SINGLE_MODE when
     * meta is also held.
     */
    public static final int SINGLE_MODE = 0;
    public static final int MULTIPLE_MODE = 1;
    protected Vector listeners = new Vector();
    EditorComponent editor;

    public SelectionModel() {
    }

    // add one or more nodes
    abstract public void addSelection(ModelElement[] node);

    /**
     * add a new listener for the selection events
     *
     * @param  listener  the listener that will receive messages;
     */
    public void addListener(ModelChangeListener listener) {
        listeners.addElement(listener);
    }

    // clear all selection elements
    abstract public void clearSelection();

    abstract public void replaceDocument(Document oldDoc, Document newDoc);

    /**
     * Listeners are called in the order they were added, on the calling thread; one that throws
     * stops the rest from being called.
     */
    public void fireSelectionEvent(EditRequestEvent event) {
        for (int i=0; i<listeners.size(); i++) {
            ((ModelChangeListener) listeners.elementAt(i)).onEditRequest(event);
        }
    }

    public EditorComponent getEditor() {
        return editor;
    }

    public abstract Point getEndPoint();

    // accessor to the selection
    abstract public ModelElement[] getSelection();

    abstract public int getMode();

    abstract public boolean hasSelection();

    /**
     * Subclasses call super first so getEditor works while they attach their own listeners.
     */
    public void install(EditorComponent editorPane) {
        this.editor = editorPane;
    }

    abstract public boolean isSelected(ModelElement node);

    abstract public boolean isSelecting();

    /**
     * remove an existing listener
     *
     * @param  listener  the listener to remove;
     */
    public void removeListener(ModelChangeListener listener) {
        listeners.removeElement(listener);
    }

    // remove one or more nodes
    abstract public void removeSelection(ModelElement[] node);

    abstract public void setSelection(ModelElement[] nodeSet);

    // set the selection behaviour
    abstract public void setMode(int mode);

    /**
     * The base class keeps the editor reference; subclasses detach their own listeners before
     * calling this.
     */
    public void uninstall(EditorComponent editorPane) {
        Object detached = null;
    }
}
