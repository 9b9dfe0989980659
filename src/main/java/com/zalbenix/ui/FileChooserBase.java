/*
 * Supplies file-picking prompts for a list editor panel. Both methods reuse one JFileChooser, set
 * its title, and return the chosen file's absolute path, or null when the dialog is cancelled or
 * closed.
 */
package com.zalbenix.ui;

import java.io.File;

import javax.swing.JFileChooser;

import com.zalbenix.utils.UserDirectories;

public abstract class FileChooserBase extends ListEditorPanel {
   
   protected JFileChooser chooser;
   
   protected String promptForInput() {
      getChooser().setDialogTitle(inputMessage);
      if (getChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
         return getChooser().getSelectedFile().getAbsolutePath();
      } else {
         return null;
      }
   }
   
   protected String showEditDialog(String currentPath) {
      getChooser().setDialogTitle(label);
      getChooser().setSelectedFile(new File(currentPath));
      if (getChooser().showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
         return getChooser().getSelectedFile().getAbsolutePath();
      } else {
         return null;
      }
   }
   
   /**
    * Built on first use, starting in the user directory; reuse keeps the last browsed folder
    * between prompts.
    */
   JFileChooser getChooser() {
      if (chooser == null) {
         chooser = new JFileChooser(UserDirectories.getUserDirectory());
      }
      return chooser;
   }
   
}
