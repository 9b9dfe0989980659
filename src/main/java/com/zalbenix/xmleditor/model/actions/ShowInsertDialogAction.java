package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

public final class ShowInsertDialogAction
    extends AbstractEditorAction {
  public ShowInsertDialogAction() {
    super("show-insert-dialog");
  }

  public void actionPerformed(ActionEvent e) {
    DocumentModel editor = (DocumentModel) getEditorPane();
    if(editor == null) {
      return;  // not interested
    }
    XmlModel document = (XmlDocument)editor.getDocument();
    Caret caret = editor.getCaret();
    // Dot and mark may come in either order; for example dot 12 and mark 5 give start 5 and length
    // 7.
    int selStart = Math.min(caret.getDot(), caret.getMark());
    int selLength = Math.abs(caret.getDot() - caret.getMark());

    Rectangle r1;
    try {
      // The dialog is placed at the view coordinates of the selection start; if that offset has no
      // view, the action does nothing.
      r1 = editor.modelToView(selStart);
    } catch (BadLocationException ex) {
      return;
    }
    XmlModel.XmlTextNode node = document.findTextNode(selStart);
    // Nothing is shown when no text node covers the selection start.
    if(node != null) {
      editor.showInsertDialog(node, selStart, selLength, r1.x, r1.y);
    }
  }
}
