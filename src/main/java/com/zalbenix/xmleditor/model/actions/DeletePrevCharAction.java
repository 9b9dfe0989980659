/*
 * Removes the selection, or else the character before the caret, and beeps when nothing was
 * removed.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

public final class DeletePrevCharAction extends AbstractEditorAction {

    public DeletePrevCharAction() {
        super("delete-prev-char");
    }

    public DeletePrevCharAction(String name) {
        super(name);
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditorPane pane = getEditorPane();
        if (pane == null) return;
        XmlDocument doc = (XmlDocument) pane.getDocument();
        // Cleared only when something was removed; a caret at 0 with no selection, or a
        // BadLocationException, leaves it true.
        boolean beep = true;
        try {
            Caret caret = pane.getCaret();
            int dot = caret.getDot();
            int mark = caret.getMark();
            if (dot != mark) {
                doc.remove( Math.min(dot, mark), Math.abs(dot - mark));
                beep = false;
            } else if (dot > 0) {
                Element2 element = pane.getCurrentElement();
                // When the caret is at the start of a current element one character long, the
                // whole element is removed if there is no grammar or it allows removal, and the
                // method returns without a beep. If removal is refused, one character is deleted
                // instead.
                if (element.getStartOffset() == dot && element.getStartOffset() == element.getEndOffset()-1) {
                    Element2[] els = new Element2[] { element };
                    if (doc.getGrammar() == null || doc.getGrammar().isRemovalAllowed(els)) {
                        doc.removeElements(els);
                        caret.setDot(dot - 1);
                        return;
                    }
                }

                doc.remove(dot - 1, 1);
                beep = false;
            }
        } catch (BadLocationException ble) {
            // Nothing was removed; the beep below reports it
        }
        if (beep) pane.getToolkit().beep();
    }
}
