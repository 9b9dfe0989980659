/*
 * Shows the preferences dialog for the current editor pane's document. The dialog is created on
 * first use and kept in a field. It is registered as a locale and look-and-feel listener only at
 * creation, so repeated use never adds it twice. Each time, the dialog gets the current document's
 * settings, and confirming marks the document modified.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.PreferencesDialog;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.model.DocumentSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 *  Opens the preferences dialog for the current document.
 */
class OpenPreferencesAction extends AbstractAction {
  PreferencesDialog preferencesDialog;

  OpenPreferencesAction() {
    super("opendocumentpreferences");
  }


  public void actionPerformed(ActionEvent event) {
    final XMLEditor mainFrame = XMLEditor.getInstance();
    JTextComponent tcMain = mainFrame.getCurrentEditorPane();
    // With no document in the pane, the action does nothing.
    if (tcMain.getDocument() != null) {
      if (preferencesDialog == null) {
        preferencesDialog = new PreferencesDialog(XMLEditor.getInstance(), true);
        XMLEditor.getInstance().addLocaleChangeListener(preferencesDialog);
        XMLEditor.getInstance().addLAFActionListener(preferencesDialog);
      }
      // The model is set on every call, so the reused dialog shows the current document. A
      // document that is not an XmlDocument would make this cast throw.
      preferencesDialog.setDocumentModel(DocumentSettings.getSettings(((XmlDocument) tcMain.getDocument()).getDocumentData()));
      preferencesDialog.show();
      if (preferencesDialog.isConfirmed()) {
        XMLEditor.getInstance().setCurrentDocumentModified();
      }
    }
  }


}
