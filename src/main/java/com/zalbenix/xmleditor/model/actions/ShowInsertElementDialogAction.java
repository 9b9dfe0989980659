/*
 * Opens the insert-element dialog. Without selected elements it shows only when both caret ends
 * lie in the same text node. With exactly one selected element it shows and then loads that
 * element's candidates; with more, nothing happens.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.text.Element2;
import com.zalbenix.text.TextNode;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.InsertElementDialog;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.text.Caret;

public final class ShowInsertElementDialogAction extends AbstractEditorAction {

    public ShowInsertElementDialogAction() {
        super("showinsertelementdialog");
    }

    public void actionPerformed(ActionEvent e) {
        XMLEditorPane pane = getEditorPane();
        if (pane == null) return;
        InsertElementDialog dialog = XMLEditor.getInstance().getDialogDirector().getInsertDialog();

        Element2[] selection = pane.getSelectedElements();
        if (selection == null || selection.length == 0) {
            Caret caret = pane.getCaret();

            int markPos = caret.getMark();
            int dotPos = caret.getDot();
            // Min and max make dot and mark order irrelevant; with no selection both lookups use
            // the caret offset.
            int selectStart = Math.min(dotPos, markPos);
            int selectEnd = Math.max(dotPos, markPos);

            TextNode startNode = pane.getXmlModel().getTextNodeAt(selectStart);
            TextNode endNode = pane.getXmlModel().getTextNodeAt(selectEnd);
            // The dialog loads the candidates for the caret's text itself when it shows.
            if (startNode == endNode) {
                dialog.show();
            }

        } else if (selection.length == 1) {
            dialog.show();
            // Candidates load after show, from the element's start offset with 0 as the last
            // argument.
            dialog.loadCandidates(selection[0], selection[0].getStartOffset(), 0);
        }

        return;
    }
}
