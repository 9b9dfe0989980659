/*
 * Extends the node selection to mouse and caret input on a DocumentModel editor. A button-1 press
 * with shift seeds the selection and starts selecting. Each drag rebuilds the selection from the
 * rows that fall inside the rectangle between the press point and the pointer. The release fires a
 * closing event and resets the drag state. Each fired event first collapses any text selection in
 * the caret. A caret move that changes both dot and mark clears the node selection, unless it
 * happens during dispatch. install must run before any event fires, because getEditorPane reads
 * the installed editor.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.ListUtils;
import com.zalbenix.xmleditor.event.EditRequestEvent;
import com.zalbenix.xmleditor.views.XMLBoxView;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Caret;

public class XMLEditorSelectHandler extends SelectionHandler
                                    implements MouseMotionListener, MouseListener, CaretListener
{

    /**
     * Dot and mark from the previous caret update, compared with the next update.
     */
    private int lastDot = 0;
    private int lastMark = 0;
    /**
     * Both points stay at (-1, -1) until a matching shift press anchors them; getEndPoint returns
     * endPoint itself, not a copy.
     */
    Point startPoint = new Point(-1, -1);
    Point endPoint = new Point( -1, -1 );
    /**
     * Kept by mouseEntered and mouseExited; a drag while the pointer is outside leaves the
     * selection unchanged.
     */
    boolean mouseInside = false;
    boolean dragged = false;

    /**
     * create a new selection handler
     */
    public XMLEditorSelectHandler() {
        super();

        if (DEBUG) {
            System.out.println("selection handler: <init>");
        }
    }

    public void caretUpdate(CaretEvent evt)
    {
        // Ignores caret moves made while dispatching, including the collapse done in
        // fireSelectionEvent.
        if (updating) {
            return;
        }
        // moving both dot and mark clears the node selection
        if (hasSelection()) {
            // Example: with dot and mark both at 5, extending to dot 6 keeps mark 5 and the
            // selection survives; a click that moves both to 9 clears it. The new values are
            // recorded either way.
            if ( (evt.getDot() != lastDot) && (evt.getMark() != lastMark)) {
                clearSelection();
            }
        }
        lastDot = evt.getDot();
        lastMark = evt.getMark();
    }


    public void clearSelection()
    {
        if (!hasSelection()) {
            return;
        }
        ModelElement[] released = new ModelElement[selection.size()];
        selection.copyInto(released);
        selection.removeAllElements();
        selecting = false;
        // Unlike the inherited version, this also resets dragged.
        dragged = false;
        fireSelectionEvent(new EditRequestEvent(0, null,
                                                released, this));
    }

    public void fireSelectionEvent(EditRequestEvent evt) {
        updating = true;
        // setDot to the current dot moves the mark onto it, which removes any text selection
        // before listeners see the node event.
        Caret editCaret = getEditorPane().getCaret();
        int current = editCaret.getDot();
        if (current != editCaret.getMark()) {
            editCaret.setDot(current);
        }
        super.fireSelectionEvent(evt);
        updating = false;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    protected DocumentModel getEditorPane() {
        return (DocumentModel) getEditor();
    }

    public void install(EditorComponent editor)
    {
        // Rejects other editors before any state changes, since every handler here casts the
        // editor to DocumentModel.
        if (!(editor instanceof DocumentModel)) {
            throw new IllegalArgumentException("XMLEditorSelectHandler only works with " +
                                               "XMLEditorPane");
        }

        super.install(editor);

        DocumentModel editPane = (DocumentModel) editor;
        editPane.addMouseMotionListener(this);
        editPane.addMouseListener(this);
        editPane.addCaretListener(this);
    }

    public synchronized void mouseClicked(MouseEvent evt)
    { }

    /**
     * Static, so all instances share one timestamp; press, drag and release each ignore an event
     * whose time equals the last one handled.
     */
    static long lastEventTime = 0;
    public synchronized void mouseDragged(MouseEvent evt)
    {
        if (lastEventTime != evt.getWhen()) {
            dragged = true;
            // Rebuilds the selection only while the pointer is inside and a shift press started
            // selecting, but dragged is set either way.
            if (mouseInside && selecting) {
                if (DEBUG) {
                    System.out.println("expending/reducing selection");
                }
                endPoint = evt.getPoint();
                // prev is cloned before the shared list is emptied, because collectRows refills
                // that same list.
                Vector prev = (Vector) selection.clone();
                selection.removeAllElements();
                // Rectangle(Point) has zero size and add grows it to cover both corners: start
                // (10,40) and pointer (50,20) give x 10, y 20, width 40, height 20.
                Rectangle dragArea = new Rectangle(startPoint);
                dragArea.add(endPoint);
                XMLBoxView editView = (XMLBoxView) getEditorPane().getRootView();
                editView.collectRows(dragArea, getEditorPane().getDocumentRoot(), selection);
                Vector changed = new Vector();
                // The first difference fills the removed array, then the emptied vector is reused
                // for the added array; the code 3 event carries both.
                ListUtils.difference(prev, selection, changed);
                ModelElement[] removedSel = new ModelElement[changed.size()];
                changed.copyInto(removedSel);
                changed.removeAllElements();
                ListUtils.difference(selection, prev, changed);
                ModelElement[] addedSel = new ModelElement[changed.size()];
                changed.copyInto(addedSel);

                if (DEBUG) {
                    System.out.println("removed: "  + removedSel.length);
                    for (int i = 0; i < removedSel.length; i++) {
                        System.out.println(removedSel[i].getName());
                    }
                    System.out.println("added: " + addedSel.length);
                    for (int i = 0; i < addedSel.length; i++) {
                        System.out.println(addedSel[i].getName());
                    }
                }
                fireSelectionEvent(new EditRequestEvent(3,
                                                        addedSel, removedSel, this));
            }
            lastEventTime = evt.getWhen();
        }
    }

    public synchronized void mouseEntered(MouseEvent evt) {
        mouseInside = true;
    }

    public synchronized void mouseExited(MouseEvent evt) {
        mouseInside = false;
    }

    public synchronized void mouseMoved(MouseEvent evt)
    { }

    public synchronized void mousePressed(MouseEvent evt) {
        if (lastEventTime != evt.getWhen()) {
            // Modifiers must match exactly: button 1 with shift selects in MULTIPLE_MODE, button 1
            // with meta and shift selects in SINGLE_MODE, and any extra modifier matches neither
            // branch.
            if ((evt.getModifiers() == (InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK))) {
                if (DEBUG) {
                    System.out.println("beginning selection at: " + getEditorPane().getPositionAt(evt.getPoint()));
                }
                ModelElement[] toemit = null;
                // With no selection, the element under the press becomes the first member and is
                // sent as added. Otherwise the old selection is cleared, which fires its own
                // release event, and the code 1 event carries no elements. Either way the press is
                // consumed.
                if (!hasSelection()) {
                    ModelElement startNode = getEditorPane().getElementAt(evt.getPoint());
                    toemit = new ModelElement[] {
                                 startNode };
                    selection.addSorted(startNode);
                } else {
                    clearSelection();
                }
                selectionMode = MULTIPLE_MODE;
                selecting = true;
                startPoint = endPoint = evt.getPoint();
                fireSelectionEvent(new EditRequestEvent(1,
                        toemit, null, this));
                evt.consume();
            } else if ((evt.getModifiers() == (InputEvent.BUTTON1_MASK |
                                               InputEvent.META_MASK | InputEvent.SHIFT_MASK))) {
                if (DEBUG) {
                    System.out.println("beginning selection at: " +
                                       getEditorPane().getPositionAt(evt.getPoint()) + " element only");
                }
                ModelElement[] toemit = null;
                if (!hasSelection()) {
                    ModelElement startNode = getEditorPane().getElementAt(evt.getPoint());
                    toemit = new ModelElement[] {
                                 startNode };
                    selection.addSorted(startNode);
                } else {
                    clearSelection();
                }
                selectionMode = SINGLE_MODE;
                selecting = true;
                startPoint = endPoint = evt.getPoint();
                fireSelectionEvent(new EditRequestEvent(1,
                                                        toemit, null, this));
                evt.consume();
            }
            // The timestamp is recorded even when neither modifier pattern matched.
            lastEventTime = evt.getWhen();
        }
    }

    public synchronized void mouseReleased(MouseEvent evt) {
        if (lastEventTime != evt.getWhen()) {
            // A release with no drag, or one whose modifiers still include button 1, ends the
            // gesture with a code 2 event and stores the release point; selecting and dragged are
            // reset in every case.
            if (!dragged && selecting) {
                if (DEBUG) {
                    System.out.println("mouse released without drag == single click at: " + evt.getWhen());
                }
                endPoint = evt.getPoint();
                fireSelectionEvent(new EditRequestEvent(2,
                                                        null, null, this));
            } else if (((evt.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK) &&
                     selecting) {
                if (DEBUG) {
                    System.out.println("end selection of selection");
                }
                endPoint = evt.getPoint();
                fireSelectionEvent(new EditRequestEvent(2,
                                                        null, null, this));
            }
            selecting = false;
            dragged = false;
            lastEventTime = evt.getWhen();
        }
    }

    public void uninstall(EditorComponent editor)
    {
        if (!(editor instanceof DocumentModel)) {
            throw new IllegalArgumentException("XMLEditorSelectHandler only works with " +
                                               "XMLEditorPane");
        }
        DocumentModel editPane = (DocumentModel) editor;
        // Removes the mouse and caret listeners before super.uninstall detaches the document
        // listener.
        editPane.removeMouseListener(this);
        editPane.removeMouseMotionListener(this);
        editPane.removeCaretListener(this);
        super.uninstall(editor);
    }
}
