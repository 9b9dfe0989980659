/*
 * Redoes the last undone edit through the editor's undo manager. Afterwards it refreshes the
 * enabled state and label of both this action and the registered undo action, since a redo changes
 * what each can do. It then tells the editor a redo happened and updates the title's modified
 * mark.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.utils.DocumentUndoManager;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Resources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/**The REDO action*/
public class RedoAction extends AbstractAction {

  public RedoAction() {
    super(ActionRegistry.REDO);
    // It starts disabled until setEditor finds something to redo.
    this.setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    XMLEditor mainFrame = XMLEditor.getInstance();
    try {
      mainFrame.getUndoManager().redo();
    } catch (CannotRedoException ex) {
      System.out.println("Unable to redo: " + ex);
      ex.printStackTrace();
    }
    this.setEditor(mainFrame);
    // The cast requires the action registered under UNDO to be an UndoAction.
    UndoAction undoAction = ((UndoAction) ActionRegistry.getAction(ActionRegistry.UNDO));
    undoAction.setEditor(mainFrame);
    mainFrame.performedREDO();
    mainFrame.updateTitleForModified();

  }

  /**
   * If the label resource reads P and the manager's redo name is N, the label becomes "P N" and
   * the action is enabled. With no manager or nothing to redo, the action is disabled and the
   * label is P alone.
   */
  public void setEditor(XMLEditor mainFrame) {
    String redoPrefix = Resources.getResourceString("xmleditor.redoaction.label");
    DocumentUndoManager undoManager = mainFrame.getUndoManager();
    if ((undoManager != null) && (undoManager.canRedo())) {
      this.setEnabled(true);
      putValue("Label", redoPrefix + " " + undoManager.getRedoName());
    } else {
      this.setEnabled(false);
      putValue("Label", redoPrefix);
    }
  }
}
