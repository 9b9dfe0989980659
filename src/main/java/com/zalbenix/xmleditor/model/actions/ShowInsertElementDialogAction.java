package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;
import com.zalbenix.xmleditor.model.XmlModel.XmlTextNode;

import java.awt.event.ActionEvent;

import javax.swing.text.Caret;

public final class ShowInsertElementDialogAction extends AbstractEditorAction {

    public ShowInsertElementDialogAction() {
        super("showinsertelementdialog");
    }

    public void actionPerformed(ActionEvent e) {
        DocumentModel pane = getEditorPane();
        if (pane == null) return;

        // With no selected elements, the dialog opens only when both caret ends lie in the same
        // text node.
        ModelElement[] selection = pane.getSelectedElements();
        if (selection == null || selection.length == 0) {
            Caret caret = pane.getCaret();

            int markPos = caret.getMark();
            int dotPos = caret.getDot();
            int selectStart = Math.min(dotPos, markPos);
            int selectEnd = Math.max(dotPos, markPos);

            XmlTextNode startNode = pane.getModel().getTextNodeAt(selectStart);
            XmlTextNode endNode = pane.getModel().getTextNodeAt(selectEnd);
            if (startNode == endNode) {
                pane.showTextInsertElementDialog(startNode, selectStart, selectEnd - selectStart, 0, 0);
            }

        } else if (selection.length == 1) {
            pane.showInsertElementDialog(selection[0]);
        }

        return;
    }
}
