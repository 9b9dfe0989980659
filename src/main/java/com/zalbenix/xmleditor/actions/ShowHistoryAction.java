/*
 * Toggles the history dialog: a visible dialog is disposed, otherwise the dialog director shows
 * it. The constructor registers the action with the dialog state director under the history
 * dialog's class name.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

  class ShowHistoryAction extends AbstractAction {
    ShowHistoryAction() {
      super("showhistoryaction");
      final XMLEditor xmlEditor=XMLEditor.getInstance();
      // Construction reads XMLEditor.getInstance, so the editor must exist before this action is
      // built.
      xmlEditor.getDialogStateDirector().registerAction("com.zalbenix.xmleditor.dialogs.HistoryDialog", this);
    }

    public void actionPerformed(ActionEvent aEvent) {
      XMLEditor xmlEditor=XMLEditor.getInstance();
      JDialog diag=xmlEditor.getDialogDirector().getHistoryDialog();
      if (diag.isVisible()) {
        diag.dispose();
      }
      else {
        xmlEditor.getDialogDirector().showHistoryDialog();
      }
    }
  }
