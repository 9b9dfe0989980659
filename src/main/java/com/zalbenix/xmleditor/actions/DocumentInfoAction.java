/*
 * Opens the information dialog for the current document. It passes the dialog the editor's data
 * holder for that document together with the document itself, and does nothing when no document is
 * open.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.DocumentData;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.DocumentInfoDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**Shows the information dialog for the current document.*/

public class DocumentInfoAction extends AbstractAction {


  public DocumentInfoAction() {
    super(ActionRegistry.DOCUMENT_INFO);
    this.setEnabled(true);
  }


  public void actionPerformed(ActionEvent e) {
    XMLEditor mainFrame = XMLEditor.getInstance();
    XmlDocument doc = mainFrame.getCurrentDocument();
    if (doc != null) {

      // The holder comes from a static accessor, while the document comes from the editor
      // instance.
      DocumentData holder = XMLEditor.getCurrentDocumentData();

      DocumentInfoDialog idd = new DocumentInfoDialog(mainFrame, true);
      idd.populate(holder, doc);
    }

  }

}
