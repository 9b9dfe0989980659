/*
 * Shows the editor's undo history as a list and lets the user jump to any point in it.
 * Undoable-edit and editor events from DocumentManager mark the list stale and rebuild it at once
 * only if the dialog is visible; otherwise show rebuilds it. Selecting an entry drives the
 * editor's DocumentUndoManager to undo or redo up to that edit, then stores the new position in
 * DocumentManager. The refreshing flag keeps selection events fired by a rebuild from being
 * treated as user choices.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.BaseDialog;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.DocumentUndoManager;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.event.EditorEvent;
import com.zalbenix.xmleditor.event.EditorEventListener;
import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.utils.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

public class HistoryDialog extends BaseDialog implements UndoableEditListener, EditorEventListener,
                                                 ListSelectionListener, LookAndFeelListener, LocaleListener {

    /**
     * False whenever an event arrived since the last rebuild; show checks it.
     */
    private boolean upToDate = false;
    /**
     * True only while refreshList runs, so valueChanged ignores the selection changes it causes.
     */
    private boolean refreshing = false;
    private JList historyList;
    private Dimension minimumSize;
    private JButton closeButton;

    public HistoryDialog(Frame frame) {
        super(frame, Resources.getResourceString("history.title"), false);

        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        // Listeners stay registered for the dialog's lifetime, including while hidden.
        DocumentManager.addUndoableEditListener(this);
        DocumentManager.addEditorEventListener(this);

        // Gives the list a fixed 100 by 100 minimum size.
        historyList = new JList(new DefaultListModel()) {
            Dimension size = new Dimension(100, 100);
            public Dimension getMinimumSize() {
                return size;
            }
        };

        pane.add(new JScrollPane(historyList), BorderLayout.CENTER);

        historyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        historyList.addListSelectionListener(this);
        historyList.setBackground(Color.lightGray);

        historyList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                // Still-undoable edits show their undo name; undone edits show their redo name,
                // greyed and in italics unless selected.
                UndoableEdit edit = (UndoableEdit) value;

                if (edit.canUndo())
                    setText(edit.getUndoPresentationName());
                else
                    setText(edit.getRedoPresentationName());

                Font font = list.getFont();

                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    if (edit.canUndo()) {
                        setBackground(Color.white);
                        setForeground(list.getForeground());
                    } else {
                        setBackground(Color.lightGray);
                        setForeground(Color.darkGray);
                        font = font.deriveFont(Font.ITALIC);
                    }
                }

                setEnabled(list.isEnabled());
                setFont(font);

                return this;
            }
        });

        JPanel buttonPanel = new JPanel();
        closeButton = new JButton(Resources
                                  .getResourceString("history.close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Only hides the dialog; the listeners keep updating its state.
                hide();
            }
        });

        buttonPanel.add(closeButton);

        pane.add(buttonPanel, BorderLayout.SOUTH);      

        pack();
    }

    public void localeChanged(LocaleEvent lse) {
        setTitle(Resources.getResourceString("history.title"));
        closeButton.setText(Resources.getResourceString("history.close"));
    }

    public void beforeLAFAction() {
    }

    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(this);
        validate();
        pack();
    }

    /**
     * Ignores intermediate drag events and changes made by refreshList.
     */
    public void valueChanged(ListSelectionEvent lse) {
        if (!lse.getValueIsAdjusting() && !refreshing) {
            UndoableEdit edit = (UndoableEdit)historyList.getSelectedValue();
            int index = historyList.getSelectedIndex();
            DocumentUndoManager undoManager = XMLEditor.getInstance().getUndoManager();

            /*  Undo or redo up to the selected edit: */
            try {

                if (edit != null) {
                    // An edit that can be redone lies past the current point, so redo forward to
                    // it; otherwise undo back to it.
                    if (edit.canRedo())
                        undoManager.redoUntil(edit);
                    else
                        undoManager.undoUntil(edit);
                } else {
                    // When a single row above 0 is deselected, for example first and last index
                    // both 3, row 2 is selected instead and the method returns; that selection
                    // fires its own event. Any other empty selection undoes everything.
                    if ((lse.getLastIndex() == lse.getFirstIndex()) &&
                        (lse.getLastIndex() > 0)) {
                        historyList.setSelectedIndex(lse.getLastIndex()-1);
                        return;
                    }
                    undoManager.undoAll();
                    
                }
                // The position is the count of applied edits: selecting row 2 gives 3, and an
                // empty selection (index -1) gives 0.
                DocumentManager.setUndoPosition(index+1);
            } catch (Exception e) {
                e.printStackTrace();
                Toolkit.getDefaultToolkit().beep();
                // Resync the list and the undo position with the edits actually applied.
                refreshList();
                // After a failure the rebuilt list selects the last undoable edit, and the
                // position follows it.
                DocumentManager.setUndoPosition(historyList.getSelectedIndex()+1);
            }
        }
    }

    /**
     * Built lazily on first request as 100 by 150.
     */
    public Dimension getMinimumSize() {
        if (minimumSize == null)
            minimumSize = new Dimension(100, 150);
        return minimumSize;
    }

    protected String getHelpID() {
        return null;
    }

    protected void setLocalizedResources() {};

    /**
     * Rebuilds a stale list before the dialog appears.
     */
    public void show() {
        if (!upToDate)
            refreshList();
        super.show();
    }

    /**
     * Hidden dialogs only mark the list stale; it is rebuilt on the next show.
     */
    public void undoableEditHappened(UndoableEditEvent undoableEditEvent) {
        upToDate = false;

        if( isVisible() )
            refreshList();
    }

    public void handleEditorEvent(EditorEvent event) {
        upToDate = false;

        if( isVisible() )
            refreshList();
    }

    private void refreshList() {
        refreshing = true;
        DefaultListModel model = (DefaultListModel) historyList.getModel();
        model.removeAllElements();

        DocumentUndoManager undoManager = XMLEditor.getInstance().getUndoManager();
        // Counts undoable edits minus one; for edits A and B undoable then C undone it ends at 1,
        // selecting B.
        int undoableIndex = -1;

        historyList.clearSelection();

        if (undoManager != null) {

            Enumeration e = undoManager.listEdits();

            while (e.hasMoreElements()) {
                UndoableEdit edit = (UndoableEdit)e.nextElement();

                if (edit.canUndo())
                    undoableIndex++;

                model.addElement(edit);
            }

            // With no undoable edits, for example after undoing all, nothing is selected.
            if (undoableIndex >= 0) {
                historyList.setSelectedIndex(undoableIndex);
                historyList.ensureIndexIsVisible(undoableIndex);
            }
        }

        invalidate();
        refreshing = false;
        upToDate = true;
    }
}
