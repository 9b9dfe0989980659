/*
 * Supplies the interactive side of editing. Wherever the document needs a user decision, each
 * method shows a Swing dialog and turns the answer into an element insertion, a list of items, a
 * fixed keyword or a comment.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.BlockElement;
import com.zalbenix.text.EditHandler;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.GrammarElementInfo;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.CommentDialog;
import com.zalbenix.xmleditor.dialogs.ElementChooserDialog;
import com.zalbenix.xmleditor.dialogs.ItemSelectionDialog;

import java.util.Vector;

import javax.swing.JOptionPane;

public class DialogHandler extends EditHandler {
  public DialogHandler(XmlDocument document) {
    super(document);
  }

  /**
   * Does nothing unless the document has a grammar and the parent is a BlockElement. The grammar's
   * candidates for selectedText fill the chooser, and with no candidates no dialog appears. The
   * chosen element gets validatePolicy before it is added at offset.
   */
  public void insertElement(Element2 parentElement, int offset, String selectedText, int validatePolicy) {
    if (getDocument() == null ||
        getDocument().getGrammar() == null ||
        ! (parentElement instanceof BlockElement)) {
      return;
    }
    Vector elementInfos = getDocument().getGrammar().getElementInfosVector(selectedText);
    if (elementInfos.size() > 0) {
      ElementChooserDialog dialog = new ElementChooserDialog(elementInfos);
      dialog.show();
      if (dialog.approved) {
        GrammarElementInfo elementInfo = dialog.getSelectedElement();
        elementInfo.setValidatePolicy(validatePolicy);
        getDocument().addElement((BlockElement) parentElement, offset, elementInfo);
      }
    }
  }

  /**
   * Returns the chosen items only when the dialog result is "ok"; any other outcome throws
   * CancelException, so callers must treat cancelling as an exception rather than as an empty
   * result.
   */
  public Vector chooseItems(Vector items, String elementName, CssStyleResolver styleResolver) throws CancelException {
    ItemSelectionDialog dialog = new ItemSelectionDialog(items, elementName, styleResolver);
    dialog.show();
    if (dialog.getResult() == "ok"){
      return dialog.getSelectedItems();
    }
    throw new CancelException("");
  }

  /**
   * Maps the localized option labels back to fixed keys. Closing the dialog gives null, which
   * matches neither label and yields "ignore", as does picking the first option, which is also
   * preselected.
   */
  public String askUnexpectedTextAction(Element2 parent, String text) {
    ResourcesSource rb = getDocument().getResources();
    String ignoreOption = rb.getResourceAsString("preferences_unexpectedtext.ignore");
    String[] options = {
      ignoreOption,
      rb.getResourceAsString("preferences_unexpectedtext.as.text"),
      rb.getResourceAsString("preferences_unexpectedtext.as.comment")};
    Object returnValue = JOptionPane.showInputDialog(XMLEditor.getInstance().getFrame(),
        rb.getResourceAsString("unexpected.text.ask.question"),
        rb.getResourceAsString("unexpected.text.ask.title"),
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        ignoreOption);
    if (options[2].equals(returnValue)) {
      return "as.comment";
    }
    if (options[1].equals(returnValue)) {
      return "as.text";
    }
    return "ignore";
  }

  public void insertComment(Element2 target, int index, int offset) {
    new CommentDialog(XMLEditor.getInstance().getFrame(), true).insertComment(target, index, offset);
  }

}
