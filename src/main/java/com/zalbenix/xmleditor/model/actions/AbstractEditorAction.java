/*
 * Base class for actions whose subclasses act on the current editor pane, looked up from the
 * XMLEditor singleton at each call rather than from the event.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import javax.swing.text.TextAction;

public abstract class AbstractEditorAction
    extends TextAction {
  public AbstractEditorAction(String name) {
    super(name);
  }

  public XMLEditorPane getEditorPane() {
    XMLEditor glue = XMLEditor.getInstance();
    return glue.getCurrentEditorPane();
  }
}
