package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.DocumentModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "searchandreplace"; opens search and replace for the current pane.
 */
class SearchAndReplaceAction extends AbstractAction {

    SearchAndReplaceAction() {
        super("searchandreplace");
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditor editor = XMLEditor.getInstance();

        DocumentModel model = editor.getCurrentEditorPane();

        // Does nothing when the pane holds no document.
        if( model.getDocument() != null )
            model.showSearchAndReplace();
    }
}
