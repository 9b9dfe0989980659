/*
 * Toggles the insert element dialog, which the dialog director creates on first request, so the
 * first call builds it and shows it.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.InsertElementDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "toggleinsertdiag"; each call flips whether the insert element dialog is visible.
 */
public class ToggleInsertDialogAction extends AbstractAction {

    public ToggleInsertDialogAction() {
        super("toggleinsertdiag");
    }

    public void actionPerformed(ActionEvent e) {
        InsertElementDialog dialog = XMLEditor.getInstance().getDialogDirector().getInsertDialog();
        // While the dialog is visible, the director reloads its candidates whenever the caret
        // moves in the active pane; hiding it stops those updates.
        if (dialog.isVisible())
            dialog.hide();
        else
            dialog.show();

    }

}
