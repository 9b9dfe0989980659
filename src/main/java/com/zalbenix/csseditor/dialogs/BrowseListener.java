package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.utils.Messages;
import com.zalbenix.ui.ImageFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseListener implements ActionListener {
    
  private final ImageChooserDialog dialog;
    
  BrowseListener(ImageChooserDialog dialog) {
    this.dialog = dialog;
  }
    
  public void actionPerformed(ActionEvent event) {
    // With any other protocol selected, the listener does nothing.
    if (((String) ImageChooserDialog.getProtocolBox(dialog).getSelectedItem()).
        equals("file://")) {
      if (ImageChooserDialog.isBrowseDisabled(dialog)) {
        return;
      }
          
      JFileChooser imageChooser;
      // user.dir is the directory the program was started from.
      File startPath = new File(System.getProperty("user.dir"));
          
      if (ImageChooserDialog.isImageMode(dialog)) {
        imageChooser = new ImageFileChooser(startPath);
            
        imageChooser.setDialogTitle(Messages.getString("IMAGE_CHOOSER_TITLE"));
        imageChooser.setApproveButtonText(Messages.getString("IMAGE_CHOOSER_BUTTON"));
            
        // Cancelling or closing the chooser leaves the URI field as it was.
        if (imageChooser.showOpenDialog(ImageChooserDialog.getDialogParent(dialog)) ==
            JFileChooser.APPROVE_OPTION) {
          ImageChooserDialog.getProtocolBox(dialog).setSelectedItem("file://");
          ImageChooserDialog.getUriField(dialog).setText(imageChooser.getSelectedFile().getAbsolutePath());
        }
      }  else {
        imageChooser = new JFileChooser(startPath);
            
        imageChooser.setDialogTitle(Messages.getString("FILECHOOSER_URI_TITLE"));
        imageChooser.setApproveButtonText(Messages.getString("FILECHOOSER_URI_BUTTON"));
            
        if (imageChooser.showOpenDialog(ImageChooserDialog.getDialogParent(dialog)) ==
            JFileChooser.APPROVE_OPTION) {
          ImageChooserDialog.getProtocolBox(dialog).setSelectedItem("file://");
          ImageChooserDialog.getUriField(dialog).setText(imageChooser.getSelectedFile().getAbsolutePath());
        }
      }
    }
  }
}
