package com.zalbenix.utils;

import java.util.Enumeration;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * The undo manager of a document. Besides undoing and redoing one edit at a time it lists its
 * edits and moves the document to the state just after any one of them, as the undo history
 * dialog does.
 */
public class DocumentUndoManager extends UndoManager
{
    public DocumentUndoManager()
    {
        super();
    }

    /**
     * Lists all edits, oldest first: the ones that are done, then the ones that are undone.
     */
    public synchronized Enumeration listEdits()
    {
        return edits.elements();
    }

    /**
     * The presentation name of the edit that undo takes back; empty when there is none.
     */
    public synchronized String getUndoName()
    {
        UndoableEdit edit = editToBeUndone();
        return edit == null ? "" : edit.getPresentationName();
    }

    /**
     * The presentation name of the edit that redo makes again; empty when there is none.
     */
    public synchronized String getRedoName()
    {
        UndoableEdit edit = editToBeRedone();
        return edit == null ? "" : edit.getPresentationName();
    }

    /**
     * Undoes the edits made after the given one, so that the given edit is the last one done.
     */
    public synchronized void undoUntil(UndoableEdit edit)
    {
        while (canUndo() && editToBeUndone() != edit)
            undo();
    }

    /**
     * Redoes the undone edits up to and including the given one.
     */
    public synchronized void redoUntil(UndoableEdit edit)
    {
        redoTo(edit);
    }

    /**
     * Undoes every edit.
     */
    public synchronized void undoAll()
    {
        while (canUndo())
            undo();
    }
}
