/*
 * Saves the current style sheet in place after the open panel unloads, using the end-of-line type
 * from settings. A newly created document is handed to Save As instead, and any failure is shown
 * in a message dialog.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.utils.FileToUrl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class SaveAction extends AbstractAction
{
    private CSSEditor editor;
    
    public SaveAction(CSSEditor _editor)
    {
        super("saveaction");
        this.editor = _editor;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        editor.getRulesTree().requestFocus();

        if(editor.getCurrentPanel() != null)
            if(!editor.getCurrentPanel().unload())
                return;

        // Created documents are sent to Save As instead of being saved in place.
        if(editor.getCSSDocument().getSourceType() == CSSEditor.DOCUMENT_CREATED_STATE)
        {
            CSSEditor.getInstance().saveAsAction.actionPerformed(null);
            return;
        }

        // The end-of-line setting is read on every save, so a changed preference applies to the
        // next save.
        editor.getCSS().setEndOfLine(FileToUrl.endOfLineFor(Settings.getInstance().getPropertyAsInt("endoflinetype")));

        try
        {
            editor.getCSS().save();
            editor.setStatus(CSSEditor.DOCUMENT_LOADED_STATE);
            editor.setUIState(CSSEditor.DOCUMENT_LOADED_STATE);
            editor.updateTitle();
        }
        catch(Throwable throwable)
        {
            // On failure the status, UI state and title are left unchanged.
            JOptionPane.showMessageDialog(null, throwable.toString(), " OK ", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
}
