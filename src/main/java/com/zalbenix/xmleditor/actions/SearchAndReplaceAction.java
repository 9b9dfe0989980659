/*
 * Opens the shared search-and-replace dialog for the current editing pane, and does nothing when
 * there is no pane or the pane has no document.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.SearchAndReplaceDialog;
import com.zalbenix.xmleditor.model.EditableTextComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SearchAndReplaceAction extends AbstractAction {

    protected SearchAndReplaceDialog searchAndReplaceDialog;

    SearchAndReplaceAction() {
        super("searchandreplace");
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditor editor = XMLEditor.getInstance();

        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();

        if( pane != null && pane.getDocument() != null ) {
            // The dialog is created once and reused; it searches whichever pane is current.
            if( searchAndReplaceDialog == null ) {
                searchAndReplaceDialog = new SearchAndReplaceDialog(editor.getFrame(), false);
                // Registered only when the dialog is created, so it is never added to the listener
                // lists twice.
                XMLEditor.addLocaleChangeListener(searchAndReplaceDialog);
                XMLEditor.addLAFActionListener(searchAndReplaceDialog);
            }
            // Points the reused dialog at whichever pane is current before it is shown.
            searchAndReplaceDialog.updateUIForPane(pane);
            searchAndReplaceDialog.show();
        }
    }
}
