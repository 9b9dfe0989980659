package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.event.TextEvent;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.PaneConverter;
import com.zalbenix.xmleditor.model.XMLEditorPane;
import com.zalbenix.xmleditor.print.PrintPreviewPane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PrintPreviewAction extends AbstractAction {
  PrintPreviewAction () {
    super("printpreview");
  }

  public void actionPerformed(ActionEvent aEvent) {
    final XMLEditor editor = XMLEditor.getInstance();

    EditableTextComponent currentPane = XMLEditor.getCurrentEditingPane();

    // Panels hold no text to preview, so nothing is done for them.
    if (currentPane instanceof JPanel) {
      return;
    }

    editor.setWaitCursor();

    // All folds are expanded first so the preview includes collapsed content.
    if (currentPane instanceof XMLEditorPane) {
      ((XMLEditorPane)currentPane).processFoldingEvent(new TextEvent(TextEvent.FoldingOption.EXPAND_ALL));
    }

    PaneConverter.showPrintPreview(currentPane);

    // The cursor reset and the UI state are queued on the event thread, behind events already
    // pending.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        editor.restoreCursor();
        // a source view whose text did not parse stays as it was
        if (XMLEditor.getCurrentEditingPane() instanceof PrintPreviewPane)
          editor.setUIState(XMLEditor.DOCUMENT_PRINTPREVIEW_MODE);
      }
    });
  }
}
