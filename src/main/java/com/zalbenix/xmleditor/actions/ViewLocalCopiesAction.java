/*
 * Shows the local copies kept by LocalCopyStore for the running editor.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.LocalCopyStore;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewLocalCopiesAction extends AbstractAction {
  public ViewLocalCopiesAction() {
    super("viewlocalcopies");
    // Enabled from construction, independent of whether any document is open.
    setEnabled(true);
  }

  public void actionPerformed(ActionEvent aEvent) {
    LocalCopyStore.showLocalCopies(XMLEditor.getInstance());
  }
}
