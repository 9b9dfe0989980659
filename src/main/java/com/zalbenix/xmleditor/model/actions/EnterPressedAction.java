package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.text.ContainerElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.ElementTags;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.Caret;

public final class EnterPressedAction
    extends AbstractEditorAction {
  public EnterPressedAction() {
    super("enterpressed");
  }

  public void actionPerformed(ActionEvent e) {
    XMLEditorPane editor = getEditorPane();
    if (editor == null) {
      return; // no document model, we are not interested
    }
    XmlDocument document = (XmlDocument) editor.getDocument();

    // For entering a return inside text elements, we use the default action:
    Element2 current = editor.getCurrentElement();
    // Only element nodes are handled; for any other current element Enter does nothing.
    if (current instanceof TextElement) {
      if (ElementTags.isPreformatted(current)) {
        if (editor.isEditable() && editor.isEnabled()) {
          editor.replaceSelection("\n");
        } else {
          editor.getToolkit().beep();
        }
        return;
      }
      // Otherwise the following ordering is used to execute actions:
      //   1. 'follow-up-element' action.
      //   2. move-node-out-of-parent action.
      //   3. 'copycurrentelement' action.

      Action action1 = EditorActions.getAction("follow-up-element");
      // Fallback order: follow-up element, then moving an empty last child out of its parent, then
      // copying the current element, each tried only if the one before did not apply. The
      // follow-up action stays out of the registry while the style model keeps no follow-up names.
      if (action1 != null && action1.isEnabled()) {
        action1.actionPerformed(e);
      } else {
        // Now create another element:
        if(!moveElementOutOfParent(document, current, editor)) {
          Action action2 = EditorActions.getAction("copycurrentelement");
          if (action2.isEnabled()) {
            action2.actionPerformed(e);
          }
        }
      }
    }
  }

  /**
   * Moves an empty element that is the last node of its parent to the
   * position after that parent, if the caret is at the element without a
   * selection and the parent could be copied there.
   * @param document XmlDocument
   * @param element Element2
   * @param editor XMLEditorPane
   * @return whether this action applied
   */
  protected boolean moveElementOutOfParent(XmlDocument document, Element2 element, XMLEditorPane editor) {
    Caret caret = editor.getCaret();
    int dot = caret.getDot();
    // Applies only with no selection, the caret at the element start, a length of one, which means
    // an empty element, and no following node.
    if(dot == caret.getMark() &&
       element.getStartOffset() == dot &&
       element.getStartOffset() == element.getEndOffset() - 1 &&
       element.getNextSibling() == null) {
      Element2 parent = element.getParentElement();
      Element2[] moveElements = new Element2[] {element};
      if(parent instanceof TextElement &&
         (document.getGrammar() == null || document.getGrammar().isRemovalAllowed(moveElements)) &&
         CopyCurrentElementAction.canCopyElement(document, parent)) {

        ContainerElement grandParent = (ContainerElement)parent.getParentElement();
        int offset = parent.getIndexInParent() + 1;
        // The empty element is placed right after its parent in the grandparent, for example at
        // index 4 when the parent is at index 3.
        document.moveElement(grandParent, offset, element);
        Element2 newElement = (Element2) grandParent.getElement(offset);
        if(newElement != null) {
          editor.setCaretPosition2(newElement.getStartOffset());
        }
        return true;
      }
    }
    return false;
  }
}
