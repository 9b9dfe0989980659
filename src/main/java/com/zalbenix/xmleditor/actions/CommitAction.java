package com.zalbenix.xmleditor.actions;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.DocumentData;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.LocalCopyStore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Registered as "commit": writes the current document back to the location it came from, so
 * that the original holds the edited content (a local copy only keeps it on this machine).
 */
public class CommitAction extends AbstractAction {

  public CommitAction() {
    super("commit");
    setEnabled(false);
  }

  public void actionPerformed(ActionEvent e) {
    try {
      commit();
    }
    catch (CancelException ce) {
      // the user cancelled
    }
  }

  /**
   * Commits the current document; nothing happens without one.
   *
   * @throws CancelException when the user cancels the writing
   */
  public void commit() throws CancelException {
    XMLEditor editor = XMLEditor.getInstance();
    DocumentData data = XMLEditor.getCurrentDocumentData();
    if (data == null) {
      return;
    }
    editor.setWaitCursor();
    try {
      LocalCopyStore.store(data, true);
    }
    finally {
      editor.restoreCursor();
    }
    editor.updateTitle();
  }
}
