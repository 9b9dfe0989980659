package com.zalbenix.xmleditor.model.actions;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

/**
 * Moves the caret to the start of the displayed row it is on, the counterpart of
 * VisualLineEndAction; with extendSelection the selection grows to there.
 */
public final class LineStartAction
  extends AbstractEditorAction {
  private boolean extendSelection;

  public LineStartAction(String name, boolean extendSelection) {
    super(name);
    this.extendSelection = extendSelection;
  }

  public void actionPerformed(ActionEvent e) {
    JTextComponent target = getTextComponent(e);
    if (target != null) {
      try {
        int newCaretPos = Utilities.getRowStart(target, target.getCaretPosition());
        if (extendSelection) {
          target.moveCaretPosition(newCaretPos);
        } else {
          target.setCaretPosition(newCaretPos);
        }
        target.getCaret().setMagicCaretPosition(null);
      } catch (BadLocationException be) {
        target.getToolkit().beep();
      }
    }
  }
}
