/*
 * Types three words into a PlainDocument whose undoable-edit listener hands each edit to a
 * DocumentUndoManager and also keeps it in edits. The tests then move through that history with
 * undoUntil, redoUntil, undoAll and listEdits. Each test gets fresh fields, so typeThreeWords adds
 * its listener to a new document.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Enumeration;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.PlainDocument;
import javax.swing.undo.UndoableEdit;

import org.junit.Test;

/**
 * The undo history dialog moves the document to the state after any one edit.
 */
public class DocumentUndoManagerTest {

    private PlainDocument document = new PlainDocument();
    private DocumentUndoManager manager = new DocumentUndoManager();
    private UndoableEdit[] edits = new UndoableEdit[3];

    private void typeThreeWords() throws Exception {
        // A one-slot array lets the anonymous listener pass out the latest edit. insertString
        // fires the listener before it returns, so last[0] holds that word's edit.
        final UndoableEdit[] last = new UndoableEdit[1];
        document.addUndoableEditListener(new javax.swing.event.UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                manager.addEdit(e.getEdit());
                last[0] = e.getEdit();
            }
        });
        String[] words = { "one", " two", " three" };
        for (int i = 0; i < words.length; i++) {
            document.insertString(document.getLength(), words[i], null);
            edits[i] = last[0];
        }
    }

    private String text() throws Exception {
        return document.getText(0, document.getLength());
    }

    @Test
    public void undoUntilLeavesTheGivenEditDone() throws Exception {
        typeThreeWords();
        // Undoing until the first edit undoes the second and third edits but keeps the first,
        // which leaves "one".
        manager.undoUntil(edits[0]);
        assertEquals("one", text());

        // Redoing until the second edit restores " two" only, not " three".
        manager.redoUntil(edits[1]);
        assertEquals("one two", text());

        manager.undoAll();
        assertEquals("", text());
        assertFalse(manager.canUndo());
    }

    @Test
    public void editsAreListedOldestFirst() throws Exception {
        typeThreeWords();
        // One edit is undone, yet listEdits still yields all three edits, oldest first.
        manager.undo();
        Enumeration e = manager.listEdits();
        for (int i = 0; i < 3; i++)
            assertSame(edits[i], e.nextElement());
        assertFalse(e.hasMoreElements());
    }
}
