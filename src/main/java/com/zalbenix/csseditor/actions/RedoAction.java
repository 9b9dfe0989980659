/*
 * Redoes the last undone edit of the current CSS document; the action starts disabled.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

public class RedoAction extends AbstractAction
{
   private CSSEditor editor;
   
    public RedoAction(CSSEditor _editor)
    {
        super("redoaction");
        this.editor = _editor;
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent event)
    {
       try{
         editor.getCSSDocument().getUndoManager().redo();
       }catch(CannotRedoException e){
         System.out.println("Unable to redo: " + e);
         e.printStackTrace();
       }
       // Runs after a successful and a failed redo alike, so the undo and redo state is refreshed
       // either way.
       editor.getCSSDocument().updateUndoState();
    }

}
