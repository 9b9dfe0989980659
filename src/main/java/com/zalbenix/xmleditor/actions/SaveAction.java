package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.model.LocalCopyStore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**This action saves the current document.*/

public class SaveAction
    extends AbstractAction {
  /**
   * The name-taking constructor lets a subclass reuse the saving logic under another action name.
   */
  SaveAction() {
    super(ActionRegistry.SAVE);
  }


  SaveAction(String name) {
    super(name);
  }


  public void actionPerformed(ActionEvent e) {
    try {
      // Any exception from saving is discarded here, so the user sees no error.
      save();
    } catch (Exception ex) {
    }
  }


  public void save() throws Exception {
    LocalCopyStore.saveDocument(DocumentManager.getCurrentDocumentID());
  }

}
