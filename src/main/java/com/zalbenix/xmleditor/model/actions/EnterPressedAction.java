package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.text.Caret;

public final class EnterPressedAction
    extends AbstractEditorAction {
  public EnterPressedAction() {
    super("enterpressed");
  }

  public void actionPerformed(ActionEvent e) {
    DocumentModel editor = (DocumentModel) getEditorPane();
    if (editor == null) {
      return; // no document model, we are not interested
    }
    XmlDocument document = (XmlDocument) editor.getDocument();

    // For entering a return inside text elements, we use the default action:
    ModelElement current = (ModelElement) editor.getCurrentElement();
    // Only element nodes are handled; for any other current element Enter does nothing.
    if (current instanceof ElementNode) {
      if (document.isInsideTextNode(current)) {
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

      Action action1 = ActionManager.getInstance().getAction("follow-up-element");
      // Fallback order: follow-up element, then moving an empty last child out of its parent, then
      // copying the current element, each tried only if the one before did not apply.
      if (action1.isEnabled()) {
        action1.actionPerformed(e);
      } else {
        // Now create another element:
        if(!moveElementOutOfParent(document, current, editor)) {
          Action action2 = ActionManager.getInstance().getAction("copycurrentelement");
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
   * @param element ModelElement
   * @param editor DocumentModel
   * @return whether this action applied
   */
  protected boolean moveElementOutOfParent(XmlDocument document, ModelElement element, DocumentModel editor) {
    Caret caret = editor.getCaret();
    int dot = caret.getDot();
    // Applies only with no selection, the caret at the element start, a length of one, which means
    // an empty element, and no following node.
    if(dot == caret.getMark() &&
       element.getStartOffset() == dot &&
       element.getStartOffset() == element.getEndOffset() - 1 &&
       element.getNextNode() == null) {
      ModelElement parent = (ModelElement)element.getParentElement();
      ModelElement[] moveElements = new ModelElement[] {element};
      if(parent instanceof ElementNode &&
         document.canMoveElements(moveElements) &&
         CopyCurrentElementAction.canCopyElement(document, parent)) {

        ElementContainer grandParent = (ElementContainer)parent.getParentElement();
        int offset = parent.indexInParent() + 1;
        // The empty element is placed right after its parent in the grandparent, for example at
        // index 4 when the parent is at index 3.
        document.moveElement(grandParent, offset, (ElementNode)parent, element);
        ModelElement newElement = (ModelElement) grandParent.getElement(offset);
        if(newElement != null && newElement.isNavigable()) {
          editor.setCaretPosition(newElement.getStartOffset());
        }
        return true;
      }
    }
    return false;
  }
}
