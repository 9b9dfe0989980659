/*
 * Lets the user pick a template in the file chooser and loads it through the editor. A wait cursor
 * is shown while the chooser is open and restored whether the user confirms or cancels.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorResources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenTemplateAction extends AbstractAction {
  public OpenTemplateAction() {
    super("opentemplate");
  }

  public void actionPerformed(ActionEvent aEvent) {
    XmlEditorSettings settings = XmlEditorSettings.instance();
    XMLEditor editor = XMLEditor.getInstance();
    editor.setWaitCursor();
    ChosenResource[] chosen = null;
    try {
      XmlEditorResources resources = XmlEditorResources.getInstance();
      chosen = FileChooser.chooseTemplate(editor.getFrame(), resources, settings);
      editor.restoreCursor();
      if (chosen != null) {
        // Reads entries 0 and 1, so a non-null result from the chooser must hold at least two.
        editor.loadDocumentAsTemplate(chosen[0], chosen[1], false);
      }
    } catch (CancelException cancelException) {
      editor.restoreCursor();
    }
  }
}
