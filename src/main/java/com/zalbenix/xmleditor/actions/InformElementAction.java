package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.SelectionInfoDialog;
import com.zalbenix.xmleditor.help.HelpBuilder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Tells what the element at the caret is, in the help box of the contextual help (Ctrl+F1 in
 *  the editing pane).
 */
public class InformElementAction extends AbstractAction {

  /**
   *  Made on first use and shown again for each element.
   */
  protected SelectionInfoDialog dialog;

  public InformElementAction() {
    super("informelemaction");
  }

  public void actionPerformed(ActionEvent e) {
    XmlDocument document = XMLEditor.getCurrentDocument();
    if (document == null)
      return;
    Element2 element = document.getElementAt(XMLEditor.getCurrentEditorPane().getCaretPosition());
    if (element == null)
      return;
    if (dialog == null)
      dialog = new SelectionInfoDialog(null, true);
    dialog.showHelp(HelpBuilder.buildHelpTopic(element));
  }
}
