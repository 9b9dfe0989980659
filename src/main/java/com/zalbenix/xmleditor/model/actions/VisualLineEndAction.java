/*
 * Moves the caret to the last offset of its visual row, either extending the selection or
 * collapsing it. It clears the magic caret position so that later vertical moves start from the
 * new column.
 */
package com.zalbenix.xmleditor.model.actions;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public final class VisualLineEndAction
  extends AbstractEditorAction {
  private boolean extendSelection;

  public VisualLineEndAction(String name, boolean extendSelection) {
    super(name);
    this.extendSelection = extendSelection;
  }

  public void actionPerformed(ActionEvent e) {
    JTextComponent target = getTextComponent(e);
    if (target != null) {
      try {
        int newCaretPos = findRowEnd(target, target.getCaretPosition());
        if (extendSelection) {
          target.moveCaretPosition(newCaretPos);
        } else {
          target.setCaretPosition(newCaretPos);
        }
        target.getCaret().setMagicCaretPosition(null);
      } catch (BadLocationException be) {
        be.printStackTrace();
        // A failed mapping beeps instead of moving the caret.
        target.getToolkit().beep();
      }
    }
  }

  /**
   * Steps forward one offset at a time while modelToView keeps the same y, and returns the last
   * offset on the starting row. For example, starting at 10 with offsets 10 to 14 on one row and
   * 15 on the next, it returns 14. An offset at or past the document length ends the walk.
   */
  static final int findRowEnd(JTextComponent target, int pos) throws
      BadLocationException {
    int currentRowCaretPos = pos;
    Rectangle currentRowCaretLocation = target.modelToView(pos);
    int lastDocPos = target.getDocument().getLength();
    int currY = currentRowCaretLocation.y;
    while ( (currentRowCaretLocation != null) &&
           (currY == currentRowCaretLocation.y)) {
      pos = currentRowCaretPos;
      currentRowCaretPos += 1;
      currentRowCaretLocation = currentRowCaretPos < lastDocPos ?
          target.modelToView(currentRowCaretPos) : null;
    }
    return pos;
  }

}
