/*
 * Accepts an ImageChooserDialog only when its URI field holds text. An empty field brings up an
 * error message box and keeps the dialog open; otherwise the dialog is hidden.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.utils.Messages;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkListener implements ActionListener {
    
  private final ImageChooserDialog dialog;
    
  OkListener(ImageChooserDialog dialog) {
    this.dialog = dialog;
  }
    
  public void actionPerformed(ActionEvent event) {
    // Only the empty string is rejected; a field of spaces passes.
    if (ImageChooserDialog.getUriField(dialog).getText().equals("")) {
      JOptionPane.showMessageDialog(ImageChooserDialog.getDialogParent(dialog),
                                    Messages.getString("URI_ERROR"),
                                    Messages.getString("URI_ERROR_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
    } else {
      dialog.hide();
    }
  }
}
