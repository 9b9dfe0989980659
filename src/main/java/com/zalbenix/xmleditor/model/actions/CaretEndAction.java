/*
 * Moves the caret to the document's last offset, extending the selection when moveSelection is
 * set.
 */
package com.zalbenix.xmleditor.model.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public final class CaretEndAction extends AbstractEditorAction {

    private boolean moveSelection;

    public CaretEndAction(String name, boolean moveSelection) {
        super(name);
        this.moveSelection = moveSelection;
    }

    public void actionPerformed(ActionEvent e) {
        JTextComponent pane = getEditorPane();
        if (pane == null) return;

        // Length 10 gives offset 9; an empty document gives -1, clamped to 0.
        int offs = Math.max(0, pane.getDocument().getLength()-1);
        if (moveSelection)
            pane.moveCaretPosition(offs);
        else
            pane.setCaretPosition(offs);
    }
}
