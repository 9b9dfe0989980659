package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.DocumentUndoManager;
import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/**
 * Starts disabled; setEditor enables it once the undo manager has an edit to undo.
 */
public class UndoAction extends AbstractAction {

    public UndoAction() {
        super("Undo");
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {

        XMLEditor editor = XMLEditor.getInstance();

        try {
            // A failed undo is only logged; labels, redo state and title are still refreshed
            // below.
            editor.getUndoManager().undo();
        }
        catch( CannotUndoException ex ) {
            System.out.println("Unable to undo: " + ex);
            ex.printStackTrace();
        }

        setEditor(editor);

        // be sure to update the REDO action as well....
        RedoAction redoAction = (RedoAction) ActionRegistry.getAction("Redo");
        redoAction.setEditor(editor);

        editor.performedUNDO();

        // let's check if this document thus undoed is unModified..
        editor.updateTitleForModified();
    }


    /**
     * When undo is possible, the label and tooltip become the base label plus the name of the
     * edit that undo takes back; otherwise only the base label is shown and the action is disabled.
     */
    public void setEditor(XMLEditor editor) {

        String label = com.zalbenix.xmleditor.utils.Resources.getResourceString("xmleditor.undoaction.label");

        DocumentUndoManager manager = editor.getUndoManager();
        if( (manager != null) && manager.canUndo() ) {
            setEnabled(true);
            putValue("Label", label + " " + manager.getUndoName());
            putValue("Tooltip", label + " " + manager.getUndoName());
        } else {
            setEnabled(false);
            putValue("Label", label);
            putValue("Tooltip", label);
        }
    }
}
