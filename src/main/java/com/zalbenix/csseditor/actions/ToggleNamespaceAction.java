/*
 * Shows or hides a single NamespaceDialog, created on first use, and copies its new visibility
 * into the static flag CSSEditor.displayNamespace.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.NamespaceDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ToggleNamespaceAction extends AbstractAction
{

    private CSSEditor editor;
    public NamespaceDialog namespaceDialog;
    
    public ToggleNamespaceAction(CSSEditor application)
    {
        super("togglenamespaceaction");
        this.editor = application;
    }
    
    public void actionPerformed(ActionEvent event)
    {
        if(namespaceDialog == null)
            namespaceDialog = new NamespaceDialog(editor);

	// The dialog's current visibility decides the direction, so each call reverses its present
	// state.
	if(namespaceDialog.isVisible()) {
            namespaceDialog.setVisible(false);
            CSSEditor.displayNamespace = false;
            }
	else {
            namespaceDialog.setVisible(true);
            CSSEditor.displayNamespace = true;
        }
    }
    

    /**
     * Gives callers the same lazily created dialog the toggle shows and hides.
     */
    public NamespaceDialog getDialog() {
        if(namespaceDialog == null)
            namespaceDialog = new NamespaceDialog(editor);        
        return namespaceDialog;
    }

}
