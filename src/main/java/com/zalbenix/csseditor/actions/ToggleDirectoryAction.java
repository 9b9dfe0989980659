/*
 * Shows or hides a single DirectoryDialog, created on first use, and mirrors its visibility in the
 * static flag CSSEditor.displayDirectory.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.DirectoryDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleDirectoryAction
   extends AbstractAction
{
    private CSSEditor editor;
    public DirectoryDialog directoryDialog;

    public ToggleDirectoryAction(CSSEditor application)
    {
        super("toggledirectoryaction");
        this.editor = application;
    }

    public void actionPerformed(ActionEvent event)
    {
        if(directoryDialog == null)
        	directoryDialog = new DirectoryDialog(editor);
        // Visibility is read from the dialog itself, so each call flips whatever state the dialog
        // is in now.
        if(directoryDialog.isVisible())
        {
            directoryDialog.setVisible(false);
            CSSEditor.displayDirectory=false;
          }
        else
        {
            directoryDialog.setVisible(true);
            CSSEditor.displayDirectory=true;
        }
    }

    /**
     * Returns the same lazily created dialog the toggle uses.
     */
    public DirectoryDialog getDialog() {
        if(directoryDialog == null)
        	directoryDialog =new DirectoryDialog(editor);
        return directoryDialog;
    }
}
