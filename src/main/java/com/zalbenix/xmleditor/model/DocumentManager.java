package com.zalbenix.xmleditor.model;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.utils.DocumentUndoManager;
import com.zalbenix.xmleditor.event.EditorEvent;
import com.zalbenix.xmleditor.event.EditorEventListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;

/**
 * The open documents of the editor, by document id (the id of the document's panel), and the
 * state the editor keeps of each: its editing pane, its undo manager, whether it has unsaved
 * changes, whether its original location holds its content (committed), whether it was
 * validated, whether it is a recovered copy and when it was last autosaved. The editor panel
 * adds, replaces, removes and selects documents; the editor and its actions ask and mark them.
 * Listeners hear when another document becomes the current one and of every undoable edit.
 */
public class DocumentManager {

  /**
   * The documents by id (Integer).
   */
  private static Hashtable documents = new Hashtable();

  /**
   * The id of the current document; -1 when there is none.
   */
  private static int currentId = -1;

  private static Vector editorEventListeners = new Vector();
  private static Vector undoableEditListeners = new Vector();

  private DocumentManager() {
  }

  /* ------------------------------------------------------------------ listeners */

  /**
   * Adds a listener that hears when another document (or none) becomes the current one.
   */
  public static void addEditorEventListener(EditorEventListener listener) {
    editorEventListeners.addElement(listener);
  }

  /**
   * Adds a listener that hears of every undoable edit of an open document.
   */
  public static void addUndoableEditListener(UndoableEditListener listener) {
    undoableEditListeners.addElement(listener);
  }

  /* ------------------------------------------------------------------ the editor panel */

  /**
   * Adds a document shown by the pane under the id.
   */
  public static void addDocument(int id, EditableTextComponent pane) {
    Entry entry = new Entry(pane);
    documents.put(new Integer(id), entry);
  }

  /**
   * Shows the document of the id in another pane (source view, print preview, ...); its state
   * and undo history stay.
   */
  public static void replaceDocument(int id, EditableTextComponent pane) {
    Entry entry = getEntry(id);
    if (entry == null) {
      addDocument(id, pane);
    } else {
      entry.setPane(pane);
    }
  }

  /**
   * Forgets the document of the id. When it was the current one, there is no current document
   * until the panel selects another.
   */
  public static void removeDocument(int id) {
    Entry entry = (Entry) documents.remove(new Integer(id));
    if (entry != null) {
      entry.setPane(null);
    }
    if (id == currentId) {
      setCurrentDocument(-1);
    }
  }

  /**
   * Makes the document of the id (-1: none) the current one and tells the listeners.
   */
  public static void setCurrentDocument(int id) {
    currentId = (getEntry(id) != null) ? id : -1;
    EditorEvent event = new EditorEvent(DocumentManager.class, currentId);
    Vector listeners = (Vector) editorEventListeners.clone();
    for (int i = 0; i < listeners.size(); i++) {
      ((EditorEventListener) listeners.elementAt(i)).handleEditorEvent(event);
    }
  }

  /* ------------------------------------------------------------------ questions */

  /**
   * Returns the id of the current document, or -1 when there is none.
   */
  public static int getCurrentDocumentID() {
    return currentId;
  }

  /**
   * Returns the id of the open document with the model, or -1.
   */
  public static int getDocumentID(XmlDocument doc) {
    for (Enumeration e = documents.keys(); e.hasMoreElements(); ) {
      Integer id = (Integer) e.nextElement();
      EditableTextComponent pane = getEntry(id.intValue()).pane;
      if (pane != null && doc != null
          && (pane.getBackingDocument() == doc || pane.getDocument() == doc)) {
        return id.intValue();
      }
    }
    return -1;
  }

  /**
   * Returns the ids (Integer) of the open documents.
   */
  public static Enumeration getDocumentNumbers() {
    return documents.keys();
  }

  /**
   * Returns the pane of the current document, or null.
   */
  public static EditableTextComponent getCurrentPane() {
    return getPane(currentId);
  }

  /**
   * Returns the pane of the document, or null.
   */
  public static EditableTextComponent getPane(int id) {
    Entry entry = getEntry(id);
    return (entry != null) ? entry.pane : null;
  }

  /**
   * Returns the undo manager of the current document, or null when there is none.
   */
  public static DocumentUndoManager getUndoManager() {
    Entry entry = getEntry(currentId);
    return (entry != null) ? entry.undoManager : null;
  }

  /**
   * Tells whether the document has changes that are neither stored nor committed.
   */
  public static boolean isModified(int id) {
    Entry entry = getEntry(id);
    return (entry != null) && entry.isModified();
  }

  /**
   * Tells whether the original location of the document holds its content.
   */
  public static boolean isCommitted(int id) {
    Entry entry = getEntry(id);
    return (entry == null) || entry.committed;
  }

  public static boolean isCurrentDocumentRecovery() {
    Entry entry = getEntry(currentId);
    return (entry != null) && entry.recovery;
  }

  /**
   * Tells whether a local copy of the document was autosaved.
   */
  public static boolean isAutosaved(int id) throws DocumentStoreException {
    return getKnownEntry(id).autosaveTime > 0;
  }

  /**
   * Returns when the document was last autosaved (milliseconds since 1970), 0 if never.
   */
  public static long getAutosaveTime(int id) throws DocumentStoreException {
    return getKnownEntry(id).autosaveTime;
  }

  /* ------------------------------------------------------------------ marks */

  /**
   * Marks the current document changed by something the undo history does not hold (a new
   * style sheet, a plug-in's edit).
   */
  public static void markModified() {
    markModified(currentId);
  }

  /**
   * Marks the document as changed (a created or recovered document).
   */
  public static void markModified(int id) {
    Entry entry = getEntry(id);
    if (entry != null) {
      entry.forcedModified = true;
      entry.committed = false;
    }
  }

  /**
   * Marks the current document as stored: its state now is the saved state.
   */
  public static void markUnmodified() {
    markUnmodified(currentId);
  }

  /**
   * Marks the document as stored (in its local copy): its state now is the saved state.
   */
  public static void markUnmodified(int id) {
    Entry entry = getEntry(id);
    if (entry != null) {
      entry.markSaved();
    }
  }

  /**
   * Marks the document as written to its original location: a recovered document is no longer
   * one.
   */
  public static void markCommitted(int id) throws DocumentStoreException {
    Entry entry = getKnownEntry(id);
    entry.markSaved();
    entry.committed = true;
    entry.recovery = false;
  }

  /**
   * Marks the document as validated against its grammar.
   */
  public static void markValidated(int id) throws DocumentStoreException {
    getKnownEntry(id).validated = true;
  }

  /**
   * Marks the document as autosaved now.
   */
  public static void markAutosaved(int id) throws DocumentStoreException {
    getKnownEntry(id).autosaveTime = System.currentTimeMillis();
  }

  /**
   * Marks the current document as recovered from a local copy.
   */
  public static void markRecovery() {
    Entry entry = getEntry(currentId);
    if (entry != null) {
      entry.recovery = true;
    }
  }

  /**
   * The current document was edited outside the undo history (by a plug-in).
   */
  public static void documentEdited() {
    markModified();
    Entry entry = getEntry(currentId);
    if (entry != null) {
      entry.validated = false;
    }
  }

  /**
   * The style sheet of the current document changed; the document must be committed again.
   */
  public static void styleChanged() {
    Entry entry = getEntry(currentId);
    if (entry != null) {
      entry.committed = false;
    }
  }

  /**
   * An edit of the current document was undone.
   */
  public static void undoPerformed() {
    Entry entry = getEntry(currentId);
    if (entry != null) {
      entry.editPosition--;
      entry.changed();
    }
  }

  /**
   * An undone edit of the current document was redone.
   */
  public static void redoPerformed() {
    Entry entry = getEntry(currentId);
    if (entry != null) {
      entry.editPosition++;
      entry.changed();
    }
  }

  /**
   * The history dialog undid or redid the current document's edits up to a place: the number of
   * edits now applied.
   */
  public static void setUndoPosition(int position) {
    Entry entry = getEntry(currentId);
    if (entry != null) {
      entry.editPosition = position;
      entry.changed();
    }
  }

  private static Entry getEntry(int id) {
    return (Entry) documents.get(new Integer(id));
  }

  private static Entry getKnownEntry(int id) throws DocumentStoreException {
    Entry entry = getEntry(id);
    if (entry == null) {
      throw new DocumentStoreException("No open document has the id " + id);
    }
    return entry;
  }

  /**
   * One open document: its pane, undo history and state. The state is modified when edits were
   * made or undone since the last save, or when a change outside the undo history was marked.
   */
  static class Entry implements UndoableEditListener {

    EditableTextComponent pane;
    Document document;
    DocumentUndoManager undoManager = new DocumentUndoManager();
    /** The number of edits done, counted from the opening of the document. */
    int editPosition = 0;
    /** The edit position at the last save; -1 when that state can no longer be reached. */
    int savedPosition = 0;
    boolean forcedModified = false;
    boolean committed = true;
    boolean validated = false;
    boolean recovery = false;
    long autosaveTime = 0;

    Entry(EditableTextComponent pane) {
      setPane(pane);
    }

    void setPane(EditableTextComponent newPane) {
      if (document != null) {
        document.removeUndoableEditListener(this);
      }
      pane = newPane;
      document = (newPane != null) ? newPane.getDocument() : null;
      if (document != null) {
        document.addUndoableEditListener(this);
      }
    }

    boolean isModified() {
      return forcedModified || editPosition != savedPosition;
    }

    void markSaved() {
      savedPosition = editPosition;
      forcedModified = false;
    }

    void changed() {
      if (isModified()) {
        committed = false;
      }
    }

    public void undoableEditHappened(UndoableEditEvent e) {
      // a new edit drops the undone edits; a saved state among them is lost
      if (editPosition < savedPosition) {
        savedPosition = -1;
      }
      editPosition++;
      undoManager.addEdit(e.getEdit());
      committed = false;
      validated = false;

      Vector listeners = (Vector) undoableEditListeners.clone();
      for (int i = 0; i < listeners.size(); i++) {
        ((UndoableEditListener) listeners.elementAt(i)).undoableEditHappened(e);
      }
    }
  }
}
