package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.PaneConverter;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import javax.swing.AbstractAction;

/**
 * The base of the view-mode actions that choose how the current document shows its tags: not at
 * all ("views.deco.none"), as boxes with the element names ("views.deco.names") or as inline tags
 * ("views.deco.tags"). From the source view or the print preview the document goes back to the
 * editing pane first.
 */
public abstract class ViewDecorationAction extends AbstractAction {

  protected ViewDecorationAction(String name) {
    super(name);
  }

  /**
   * Shows the current document with the decoration. Folding is offered with inline tags only.
   */
  protected void setDecoration(String decoration) {
    EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    if (pane == null) {
      return;
    }
    if (!(pane instanceof XMLEditorPane)) {
      PaneConverter.showEditorView(pane);
      pane = XMLEditor.getCurrentEditingPane();
    }
    if (pane instanceof XMLEditorPane) {
      ((XMLEditorPane) pane).setDecoration(decoration);
    }
    // the menu ticks the mode the pane is in (the source view when the text did not parse)
    XMLEditor.setViewMenuItems(pane);
  }
}
