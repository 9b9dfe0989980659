/*
 * Opens the license dialog through the editor instance.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**This class shows the license dialog box.*/
public class OpenLicenseAction extends AbstractAction {

  public OpenLicenseAction() {
    super(ActionRegistry.OPEN_LICENSE);
    // updateState never touches "openlicense", so this action stays enabled.
    this.setEnabled(true);

  }


  public void actionPerformed(ActionEvent e) {
    XMLEditor mainFrame = XMLEditor.getInstance();
    mainFrame.openLicenseDialog();
  }
}
