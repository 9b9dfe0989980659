package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Creates a new, empty style sheet.
 *
 */
public class NewAction extends AbstractAction {

    private CSSEditor editor;

    public NewAction(CSSEditor editor) {
        super("newaction");
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        // A new sheet is loaded with no path or resource; a DTD can be chosen for it later.
        editor.loadWithBroker(null, null, null, null);
    }
}
