/*
 * Closes the editor after asking, for a modified style sheet, whether to save it first.
 * confirmUnsaved encodes the answer as -1 for save, 1 for cancel and 0 for close without saving.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CloseAction
   extends AbstractAction
{
   
    private CSSEditor editor;
    
    public CloseAction(CSSEditor application)
    {
        super("closeaction");
        this.editor = application;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        int choice = confirmUnsaved();
        
        if(choice == -1)
        {
            // If the open panel refuses to unload, neither saving nor closing happens.
            if(editor.getCurrentPanel() != null)
                if(editor.getCurrentPanel().unload() == false)
                    return;
            
            editor.saveAction.actionPerformed(null);
        }
        
        if(choice != 1) // If 1, cancel was pressed
            editor.close();
    }
    
    public int confirmUnsaved()
    {
        // With no style sheet loaded, or an unmodified one, nothing is asked and the editor
        // closes; answering No also ends up returning 0.
        if(editor.getCSS()== null)
            return 0;



        if(editor.getCSS().isModified())
	{
            int answer= JOptionPane.showConfirmDialog(editor,
                Resources.getResourceString("MODIFIED_BOX_TEXT"),
                Resources.getResourceString("RELOAD_BOX_TITLE"),
                JOptionPane.YES_NO_CANCEL_OPTION
            );
            
            // Dismissing the dialog without choosing is treated like Cancel.
            if(answer == JOptionPane.YES_OPTION)
                return -1;
            else
                if(answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
                    return 1;
	}
        
        return 0;
    }

}
