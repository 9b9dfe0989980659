/*
 * Selects the visual line at the caret: the caret first moves to the line start without selecting,
 * and the selection is then extended to the row end.
 */
package com.zalbenix.xmleditor.model.actions;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public final class SelectLineAction
  extends AbstractEditorAction {
  public SelectLineAction() {
    super("select-line");
  }

  private Action lineStartAction = new LineStartAction("pigdog",  false);
  private Action lineEndAction = new VisualLineEndAction("pigdog",  true);

  public void actionPerformed(ActionEvent e) {

    lineStartAction.actionPerformed(e);
    lineEndAction.actionPerformed(e);
  }
}
