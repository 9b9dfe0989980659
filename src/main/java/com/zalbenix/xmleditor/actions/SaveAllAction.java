package com.zalbenix.xmleditor.actions;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.xmleditor.model.DocumentManager;
import com.zalbenix.xmleditor.model.LocalCopyStore;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class SaveAllAction extends AbstractAction {
  SaveAllAction() {
    super("saveall");
  }

  SaveAllAction(String s) {
    super(s);
  }

  /**
   * Saves every open document in turn. A document that is not saved (an untitled one, which has
   * no file yet and is saved through Save as) is passed over; any other failure stops the loop
   * and is rethrown.
   */
  public void saveAll() throws Exception {
    Enumeration dataEnum = DocumentManager.getDocumentNumbers();
    while (dataEnum.hasMoreElements()) {
      try {
        LocalCopyStore.saveDocument(((Integer)dataEnum.nextElement()).intValue());
      } catch (CancelException e) {
        // not saved: the next one is
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  public void actionPerformed(ActionEvent aEvent) {
    try {
      saveAll();
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
