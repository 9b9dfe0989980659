package com.zalbenix.xmleditor.actions;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.model.LocalCopyStore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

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
      // Any exception from saving is reported to the user in an error dialog.
      save();
    } catch (CancelException ce) {
      // the user cancelled (e.g. declined the invalid-locations warning): nothing to report
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(null, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }


  public void save() throws Exception {
    LocalCopyStore.saveDocument(DocumentManager.getCurrentDocumentID());
  }

}
