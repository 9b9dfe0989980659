/*
 * Closes an ImageChooserDialog after emptying its URI field, so the field holds no URI once the
 * dialog is hidden this way.
 */
package com.zalbenix.csseditor.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearAndHideListener implements ActionListener {
    
  private final ImageChooserDialog dialog;
    
  ClearAndHideListener(ImageChooserDialog dialog) {
    this.dialog = dialog;
  }
    
  public void actionPerformed(ActionEvent event) {
    ImageChooserDialog.getUriField(dialog).setText("");
    dialog.hide();
  }
}
