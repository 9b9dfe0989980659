/*
 * Opens the preferences dialog through its static entry point, passing null as its only argument.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.configuration.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class EditPrefsAction extends AbstractAction {
  public EditPrefsAction() {
    super("editprefs");
  }

  public void actionPerformed(ActionEvent e) {
    PreferencesDialog.showPreferences(null);
  }
}
