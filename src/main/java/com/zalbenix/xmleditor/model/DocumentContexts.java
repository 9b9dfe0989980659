/*
 * Keeps a static registry of open documents, each a context that binds an editor view, its source
 * holder and its undo counters, and tracks which one is current. Contexts are registered under
 * increasing integer ids and are switched, saved or removed by id. Most other calls act on the
 * current context and do nothing or return null when none is selected. Switching installs the
 * view's editor kit on the new current view, removes it from the old one, then notifies document
 * listeners. Undoable edits reach each context through its own listener, which feeds its undo
 * manager and counters before notifying the registered undo listeners.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xmleditor.event.OffsetRangeEvent;
import com.zalbenix.xmleditor.event.DocumentChangeListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.EditorKit;
import javax.swing.undo.UndoManager;

/**
 * A class to manage multiple open XML documents. A context holds a
 * document's view, its source and its undo state.
 */
public class DocumentContexts {
    /**
     * Null until switchContext selects a context, and set back to null, with currentId -1, when
     * the current context is removed.
     */
    static DocumentContext currentContext = null;
    static int currentId = -1;
    /**
     * Ids are handed out once and are not reused after a context is removed.
     */
    static int nextId = 0;
    /**
     * Maps Integer ids to DocumentContext; as a Hashtable, its enumerations follow no defined
     * order.
     */
    static Hashtable contexts = new Hashtable();
    // pairs of listener class and listener instance; the class, compared by identity, tells the
    // listener kinds apart
    static Vector listeners = new Vector();

    public DocumentContexts() {
    }

    /**
     * Each registration adds two elements, so the list length stays even and the fire methods can
     * step by two. Registering the same listener twice makes it notified twice.
     */
    public static void addDocumentListener(DocumentChangeListener l) {
        listeners.addElement(DocumentChangeListener.class);
        listeners.addElement(l);
    }

    public static void addUndoableEditListener2(UndoableEditListener l) {
        listeners.addElement(UndoableEditListener.class);
        listeners.addElement(l);
    }

    public static void disposeAll() {
        for (Enumeration e = contexts.elements(); e.hasMoreElements();) {
            DocumentContext cont = (DocumentContext) e.nextElement();
            cont.view.resetView();
        }
    }

    protected static void fireDocumentChanged(OffsetRangeEvent ev) {
        int i;
        // Walks the pairs from the last one back, so listeners hear events in the reverse of their
        // registration order; with four elements the loop visits index 2, then index 0.
        for (i = listeners.size() - 2; i >= 0; i -= 2) {
            // Class identity picks out only document listeners; the listener itself sits in the
            // next slot.
            if (listeners.elementAt(i) == DocumentChangeListener.class) {
                ((DocumentChangeListener) listeners.elementAt(i + 1)).documentChanged(ev);
            }
        }

    }

    protected static void fireUndoableEdit(UndoableEditEvent ev) {
        int i;
        for (i = listeners.size() - 2; i >= 0; i -= 2) {
            // Only undo listener entries match, and each is handed the same event object.
            if (listeners.elementAt(i) == UndoableEditListener.class) {
                ((UndoableEditListener) listeners.elementAt(i + 1)).undoableEditHappened(ev);
            }
        }

    }

    public static void clearCurrentUndo() {
        if (currentContext != null) {
            // Resets all four counters so that the emptied history counts as the saved state.
            currentContext.undoCount = currentContext.savedUndoCount = currentContext.editCount = currentContext.savedEditCount = 0;
            currentContext.undoManager.discardAllEdits();
            // A null event tells undo listeners that the history was cleared rather than extended.
            fireUndoableEdit(null);
        }
    }

    private static Integer nextContextId() {
        Integer next = null;
        // Stops at Integer.MAX_VALUE, so ids stay non-negative ints; the next request past that
        // throws.
        if (nextId < 0x7fffffff) {
            next = new Integer(nextId++);
        } else {
            throw new RuntimeException("Error: loading more than 2147483647 documents is currently not supported.");
        }
        return next;
    }

    public static XmlDocument getCurrentDocument() {
        // The view's document is cast to XmlDocument, so the current view must hold one.
        return currentContext != null ? (XmlDocument) (currentContext.view.getDocument()) : null;
    }

    public static StringHolder getCurrentSource() {
        return currentContext != null ? currentContext.source : null;
    }

    public static String getCurrentText() {
        return currentContext != null ? currentContext.source.getValue() : null;
    }

    public static int getCurrentId() {
        return currentId;
    }

    public static EditorComponent getCurrentView() {
        return currentContext != null ? currentContext.view : null;
    }

    static DocumentContext getContext(int id) throws ModelException {
        DocumentContext cont;
        Integer it = new Integer(id);
        // Unknown ids raise ModelException instead of returning null, and getSource, getView,
        // isModified and markSaved pass it on.
        if (contexts.containsKey(it)) {
            cont = (DocumentContext) contexts.get(it);
        } else {
            throw new ModelException((new StringBuffer()).append("The document context (ID=").append(id).append(") does not exist").toString());
        }
        return cont;
    }

    public static StringHolder getSource(int id) throws ModelException {
        return getContext(id).source;
    }

    public static Enumeration getContextIds() {
        // Ids come in no defined order.
        return contexts.keys();
    }

    public static UndoManager getUndoManager() {
        return currentContext != null ? currentContext.undoManager : null;
    }

    public static EditorComponent getView(int id) throws ModelException {
        return getContext(id).view;
    }

    /**
     * Unlike the other current-context getters, this throws when none is selected instead of
     * returning a default.
     */
    public static boolean isCurrentModified() throws ModelException {
        if (currentContext != null) {
            return currentContext.modified;
        } else {
            throw new ModelException("There is no selected context at the moment.");
        }
    }

    public static boolean isModified(int id) throws ModelException {
        return getContext(id).modified;
    }

    public static void notifyLocaleChanged(LocaleEvent evt) {
        for (Enumeration e = contexts.elements(); e.hasMoreElements();) {
            DocumentContext tmp = (DocumentContext) e.nextElement();
            tmp.view.localeChanged(evt);
        }

    }

    /**
     * Copying the live counters makes the present edit count the saved one; later undo and redo
     * compare against it to recompute modified.
     */
    public static void markCurrentSaved() {
        if (currentContext != null) {
            currentContext.modified = false;
            currentContext.savedEditCount = currentContext.editCount;
            currentContext.savedUndoCount = currentContext.undoCount;
        }
    }

    public static void markSaved(int id) throws ModelException {
        DocumentContext ctxt = getContext(id);
        ctxt.modified = false;
        ctxt.savedEditCount = ctxt.editCount;
        ctxt.savedUndoCount = ctxt.undoCount;
    }

    public static int registerContext(EditorComponent comp, StringHolder src) {
        return registerContext(comp, src, false);
    }

    public static int registerContext(EditorComponent comp, StringHolder src, boolean modified) {
        Integer id = nextContextId();
        if (id != null) {
            // The new context registers its own undo listener on the view's document; it is not
            // made current here.
            DocumentContext newContext = new DocumentContext(comp, src, modified);
            contexts.put(id, newContext);
            return id.intValue();
        } else {
            return -1;
        }
    }

    public static int registerContext(EditorComponent comp, String src) {
        return registerContext(comp, src, false);
    }

    public static int registerContext(EditorComponent comp, String src, boolean modified) {
        // Wraps a plain string in a TextHolder so string and holder sources are stored alike.
        return registerContext(comp, new TextHolder(src), modified);
    }

    /**
     * Needs a current context. modified turns false only when editCount lands back on
     * savedEditCount; for example, with the save recorded at 2 and editCount at 1, an undo brings
     * it to 2 and clears the flag.
     */
    public static void recordUndo() {
        currentContext.editCount++;
        currentContext.undoCount--;
        currentContext.modified = currentContext.editCount != currentContext.savedEditCount;
    }

    /**
     * Mirror of recordUndo: lowers editCount, raises undoCount, then compares again with the saved
     * count.
     */
    public static void recordRedo() {
        currentContext.editCount--;
        currentContext.undoCount++;
        currentContext.modified = currentContext.editCount != currentContext.savedEditCount;
    }

    public static void removeContext(int id) throws ModelException {
        DocumentContext tmp;
        Integer id1 = new Integer(id);
        if (contexts.containsKey(id1)) {
            tmp = (DocumentContext) contexts.get(id1);
        } else {
            throw new ModelException((new StringBuffer()).append("The document context (ID=").append(id).append(") cannot be removed because ").append("does not exist").toString());
        }
        // The current selection is cleared before disposal, so the getters report no document
        // while the context is torn down.
        boolean wasCurrent = tmp == currentContext;
        if (wasCurrent) {
            currentContext = null;
            currentId = -1;
        }
        tmp.view.getDocumentModel().dispose();
        // switchContext keeps the kit installed only on the current view, so it is deinstalled
        // only in that case.
        if (wasCurrent) {
            EditorKit kit = tmp.view.getEditorKit();
            if (kit != null) {
                tmp.view.getEditorKit().deinstall((DocumentModel) tmp.view);
            }
        }
        // Detaching the undo listener stops the disposed document from feeding this context's undo
        // manager.
        tmp.detachListener();
        tmp.view.updateLayout();
        contexts.remove(id1);
        if (wasCurrent) {
            // Fired only for the current context, with the removed id as the old id and -1 as the
            // new one.
            fireDocumentChanged(new OffsetRangeEvent(id, currentId));
        }
    }

    /**
     * Replaces the holder itself, while setCurrentText writes into the existing holder.
     */
    public static void setCurrentSource(StringHolder src) {
        if (currentContext != null) {
            currentContext.source = src;
        }
    }

    public static void setCurrentText(String src) {
        if (currentContext != null) {
            currentContext.source.setValue(src);
        }
    }

    /**
     * Needs a current context; sets the flag without touching the counters.
     */
    public static void markCurrentModified() {
        currentContext.modified = true;
    }

    public static void switchContext(int id) {
        Integer idx = new Integer(id);
        // Does nothing for an unknown id or for the context that is already current, and no event
        // is fired then.
        if (contexts.containsKey(idx) && contexts.get(idx) != currentContext) {
            DocumentContext oldContext = currentContext;
            int oldId = currentId;
            currentContext = (DocumentContext) contexts.get(idx);
            currentId = id;
            EditorComponent comp = currentContext.view;
            // The kit comes from the new view. It is deinstalled from the old view before being
            // installed on the new one, so one kit serves only the current view.
            if (comp instanceof DocumentModel) {
                EditorKit editor = comp.getEditorKit();
                if (oldContext != null) {
                    editor.deinstall((DocumentModel) (oldContext.view));
                }
                editor.install((DocumentModel) comp);
            }
            currentContext.view.requestFocus();
            // oldId is -1 when no context was current before.
            fireDocumentChanged(new OffsetRangeEvent(oldId, id));
        }
    }


    /**
     * Holds a source string in memory; getValue returns whatever was last set.
     */
    static class TextHolder implements StringHolder {
        public String getValue() {
            return text;
        }

        public void setValue(String src) {
            text = src;
        }

        String text;

        TextHolder(String t) {
            text = t;
        }
    }


    /**
     * Per-document state. editCount and undoCount move with edits, undo and redo. The saved copies
     * keep their values at the last save, and modified comes from comparing editCount with
     * savedEditCount.
     */
    static class DocumentContext {
        int savedEditCount;
        int savedUndoCount;
        int editCount;
        int undoCount;
        boolean modified;
        UndoableEditListener undoListener;
        UndoManager undoManager;
        EditorComponent view;
        StringHolder source;

        /**
         * Every edit marks the context modified. If editCount reaches a value at or below the
         * saved one, savedEditCount becomes -1 so the new state is not taken for the saved one.
         * For example, with the save at 3 and editCount at 2, the edit raises editCount to 3, and
         * the saved count becomes -1.
         */
        void onEdit() {
            editCount++;
            modified = true;
            if (editCount <= savedEditCount)
                savedEditCount = -1;
        }

        public void detachListener() {
            view.getDocument().removeUndoableEditListener(undoListener);
        }

        /**
         * The listener is added last, after all fields are set, so edits reported from then on
         * find the undo manager ready.
         */
        public DocumentContext(EditorComponent view, StringHolder source, boolean modified) {
            this.savedEditCount = 0;
            this.savedUndoCount = 0;
            this.editCount = 0;
            this.undoCount = 0;
            undoListener = new ContextUndoListener();
            undoManager = new UndoManager();
            this.view = view;
            this.source = source;
            this.modified = modified;
            view.getDocument().addUndoableEditListener(undoListener);
        }


        /**
         * Records the edit in this context's undo manager, updates the counters through onEdit,
         * then forwards the event to the listeners registered on DocumentContexts.
         */
        class ContextUndoListener implements UndoableEditListener {
            public void undoableEditHappened(UndoableEditEvent ev) {
                undoManager.addEdit(ev.getEdit());
                onEdit();
                DocumentContexts.fireUndoableEdit(ev);
            }

            ContextUndoListener() {
            }
        }
    }
}
