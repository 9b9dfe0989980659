package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.PaneConverter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

/**
 * Registered as "sourceview": shows the current document as editable XML text. The view-mode
 * actions ("notagsview", ...) parse the text again and show it in the editing pane.
 */
public class SourceViewAction extends AbstractAction {
  SourceViewAction() {
    super("sourceview");
  }

  public void actionPerformed(ActionEvent aEvent) {
    EditableTextComponent currentPane = XMLEditor.getCurrentEditingPane();

    // Panels hold no text to show, so nothing is done for them.
    if (currentPane == null || currentPane instanceof JPanel) {
      return;
    }

    PaneConverter.showSourceView(currentPane);
    XMLEditor.getInstance().setUIState(XMLEditor.DOCUMENT_SOURCEVIEW_MODE);
  }
}
