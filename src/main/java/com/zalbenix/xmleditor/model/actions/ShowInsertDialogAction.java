/*
 * Opens the insert-element dialog at the screen position of the selection start in the current
 * pane. The start comes from the caret's dot and mark in either order. It is mapped to a view
 * rectangle, and that rectangle's corner is converted from pane to screen coordinates to place the
 * dialog. Nothing is shown when no text node covers the start.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.text.TextNode;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.InsertElementDialog;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

public final class ShowInsertDialogAction
    extends AbstractEditorAction {
  public ShowInsertDialogAction() {
    super("show-insert-dialog");
  }

  public void actionPerformed(ActionEvent e) {
    XMLEditorPane editor = getEditorPane();
    if(editor == null) {
      return;  // not interested
    }
    XmlDocument document = (XmlDocument)editor.getDocument();
    Caret caret = editor.getCaret();
    // A dot of 12 with a mark of 4 gives a start of 4, whichever way the selection was made.
    int selStart = Math.min(caret.getDot(), caret.getMark());
    int selLength = Math.abs(caret.getDot() - caret.getMark());

    Rectangle r1;
    try {
      r1 = editor.modelToView(selStart);
    } catch (BadLocationException ex) {
      // An offset that cannot be mapped ends the action without a dialog.
      return;
    }
    TextNode node = document.getTextNodeAt(selStart);
    // Nothing is shown when no text node covers the selection start. The dialog loads the
    // candidates for the selection itself when it shows.
    if(node != null) {
      InsertElementDialog dialog = XMLEditor.getInstance().getDialogDirector().getInsertDialog();
      Point p = new Point(r1.x, r1.y);
      SwingUtilities.convertPointToScreen(p, editor);
      dialog.setLocation(p);
      dialog.show();
    }
  }
}
