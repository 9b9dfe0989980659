/*
 * Keeps a node selection for an editor in a list ordered by compareItems, and reports each change
 * to listeners as an EditRequestEvent. The add, remove and set operations update the list and then
 * dispatch through fireSelectionEvent. That method raises the updating flag while listeners run,
 * so subclasses can ignore feedback caused by those listeners. install and replaceDocument keep
 * this object registered as a DocumentListener on the editor's current document. On a document
 * swap the old selection is cleared, so listeners receive a release event.
 */
package com.zalbenix.xmleditor.model;

import java.awt.Point;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

import com.zalbenix.xmleditor.event.EditRequestEvent;

public class SelectionHandler extends SelectionModel
    implements DocumentListener
{

    static int UNDEFINED_INDEX = -1;
    static int ZERO = 0;
    static int ONE = 1;
    static boolean DEBUG = false;
    /**
     * Holds SINGLE_MODE or MULTIPLE_MODE from SelectionModel; this class only stores and returns
     * the value.
     */
    int selectionMode = 0;

    SelectionList selection = new SelectionList();
    /**
     * True only while fireSelectionEvent is dispatching.
     */
    protected boolean updating = false;
    boolean selecting = false;

    public SelectionHandler() {
        super();
        if (DEBUG) {
            System.out.println("selection handler: <init>");
        }
    }

    /**
     * Elements already present are skipped, including repeats within the same array, and the code
     * 10 event lists only the elements actually inserted, which may be none.
     */
    public void addSelection(ModelElement [] added)
    {
        Vector alreadyAdded = new Vector();

        for (int i=0; i<added.length; i++) {
            if (!selection.contains(added[i])) {
                selection.addSorted(added[i]);
                alreadyAdded.addElement(added[i]);
            }
        }

        ModelElement[] addedArray = new ModelElement[alreadyAdded.size()];
        alreadyAdded.copyInto(addedArray);
        fireSelectionEvent(new EditRequestEvent(10,
                                                addedArray, null, this));
    }

    public void changedUpdate(DocumentEvent evt)
    { }

    /**
     * Does nothing and fires nothing when the list is empty; otherwise the elements are copied out
     * before the list is emptied, so the code 0 event can still name them.
     */
    public void clearSelection()
    {
        if (!hasSelection()) {
            return;
        }

        ModelElement[] released = new ModelElement[selection.size()];
        selection.copyInto(released);
        selection.removeAllElements();
        selecting = false;
        fireSelectionEvent(new EditRequestEvent(0, null,
                                                released, this));
    }

    /**
     * Detaches from the old document before clearing and attaches to the new one afterwards, so
     * the release event fires while neither document has this listener.
     */
    public void replaceDocument(Document olddoc, Document newdoc)
    {
        if (olddoc != null) {
            olddoc.removeDocumentListener(this);
        }
        if (hasSelection()) {
            clearSelection();
        }
        if (newdoc != null) {
            newdoc.addDocumentListener(this);
        }

    }

    public void fireSelectionEvent(EditRequestEvent evt)
    {
        updating = true;
        super.fireSelectionEvent(evt);
        updating = false;
    }

    public Point getEndPoint()
    {
        return new Point(0, 0);
    }

    /**
     * Returns a copy in list order, so callers cannot change the stored selection through the
     * array.
     */
    public ModelElement[] getSelection() {
        ModelElement[] sel = new ModelElement[selection.size()];
        selection.copyInto(sel);
        return sel;
    }

    public int getMode() {
        return selectionMode;
    }

    public boolean hasSelection()
    {
        return !selection.isEmpty();
    }

    public synchronized void insertUpdate(DocumentEvent evt)
    { }
    
    public void install(EditorComponent editor) {
        super.install(editor);
        if (editor.getDocument() != null) {
            editor.getDocument().addDocumentListener(this);
        }
    }
    
    public boolean isSelected(ModelElement node) {
        return selection.contains(node);
    }

    public boolean isSelecting()
    {
        return selecting;
    }

    public void removeSelection(ModelElement[] released)
    {
        Vector alreadyReleased = new Vector();

        for (int i=0; i<released.length; i++) {
            if (selection.contains(released[i])) {
                selection.removeElement(released[i]);
                alreadyReleased.addElement(released[i]);
            }
        }

        ModelElement[] releasedArray = new ModelElement[alreadyReleased.size()];
        alreadyReleased.copyInto(releasedArray);
        fireSelectionEvent(new EditRequestEvent(10,
                                                null, releasedArray, this));
    }

    public synchronized void removeUpdate(DocumentEvent evt)
    {
        if (hasSelection()) {

        }
    }

    /**
     * sets the selection programmatically
     */
    public void setSelection(ModelElement[] selected) {

        // Clearing first fires a code 0 event naming the old elements; the new ones are then
        // inserted without any event of their own.
        if (hasSelection()) {
            clearSelection();
        }

        for (int i=0; i<selected.length; i++) {
            if (!selection.contains(selected[i])) {
                selection.addSorted(selected[i]);
            }
        }
        // The code 9 event carries the caller's array as passed, unsorted and with any repeats,
        // not the stored list.
        fireSelectionEvent(new EditRequestEvent(9, selected, null, this));
    }

    public void setMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void uninstall(EditorComponent editor)
    {
        if (editor.getDocument() != null) {
            editor.getDocument().removeDocumentListener(this);
        }
        super.uninstall(editor);
    }

    /**
     * A Vector of selected elements; addSorted places each new element by binary search so the
     * list stays in compareItems order.
     */
    class SelectionList extends Vector
    {
        private final SelectionHandler owner;

        SelectionList() {
            owner = SelectionHandler.this;
        }

        /**
        * inserts the node keeping the list sorted
        */
        public void addSorted(ModelElement node) {
            insertElementAt(node, findInsertIndex(node, 0, size()));
        }

        /**
         * Binary search on the half-open range [imin, imax): it moves past entries that compare <=
         * 0, so an equal element goes after the ones already there.
         */
        int findInsertIndex(ModelElement node, int imin, int imax) {
            // imax never exceeds size(), so once imin reaches size() both bounds are equal and the
            // result is the end of the list.
            if (imin == size()) {
                return imax;
            }

            // Example with start offsets [30, 10] and a new node at 20: j=1 compares 10 with 20
            // and gets 1, so imax=1; then j=0 compares 30 and gets -1, so imin=1; the range is now
            // empty and the node goes in at index 1, giving [30, 20, 10].
            if (imin < imax) {
                int j = imin + (imax - imin)/ 2;
                int compare = compareItems((ModelElement) elementAt(j), node);

                if (compare <= 0) {
                    imin = j + 1;
                }
                else {
                    imax = j;
                }
                return findInsertIndex(node, imin, imax);
            }
            else {
                return imin;
            }
        }

        /**
         * Returns -1 when element1 sorts first. The larger start offset comes first, then the
         * larger end offset. For equal spans, the first differing tree path component decides, and
         * the larger child index comes first. Paths that are equal up to the shorter length
         * compare as 0.
         */
        int compareItems(ModelElement element1, ModelElement element2) {
            // identical nodes == identical path
            if (element1 == element2) {
                return 0;
            }
            else if (element1.getStartOffset() != element2.getStartOffset()) {
                if (element1.getStartOffset() > element2.getStartOffset()) {
                    return -1;
                }
                else {
                    return 1;
                }
            }
            else if (element1.getEndOffset() != element2.getEndOffset()) {
                if (element1.getEndOffset() > element2.getEndOffset()) {
                    return -1;
                }
                else {
                    return 1;
                }
            }
            else {
                TreePath path1 = element1.getTreePath();
                TreePath path2 = element2.getTreePath();
                for (int i=0; i<path1.getPathCount() && i<path2.getPathCount(); i++) {
                    if (path1.getPathComponent(i) != path2.getPathComponent(i)) {
                        if (((ModelElement)path1.getPathComponent(i)).getChildIndex() > ((ModelElement)path2.getPathComponent(i)).getChildIndex()) {
                            return -1;
                        }
                        else {
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }
    }
}
