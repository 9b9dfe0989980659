/*
 * Toggles the selection info dialog: it is hidden when visible, and otherwise the current pane
 * shows it for its current model element.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.SelectionInfoDialog;
import com.zalbenix.xmleditor.model.DocumentModel;

import java.awt.event.ActionEvent;

public class ShowInfoDialogAction extends AbstractEditorAction {
  /**
   * Package-private constructors; the second lets a subclass register under another name.
   */
  ShowInfoDialogAction() {
    super("showinfodialog");
  }

  ShowInfoDialogAction(String name) {
    super(name);
  }

  public void actionPerformed(ActionEvent e) {
    DocumentModel editor = (DocumentModel) getEditorPane();
    if(editor == null) {
      return;  // not interested
    }
    SelectionInfoDialog infoDialog = XMLEditor.getInstance().getDialogDirector().
        getInfoDialog();
    if(infoDialog.isVisible()) {
      infoDialog.hide();
    } else {
      editor.showInfoDialog(editor.getCurrentModelElement());
    }
  }
}
