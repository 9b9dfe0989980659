package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.awt.event.ActionEvent;

/**
 * An action that inserts a new copy of an existing element. The copy is inserted
 * after the original element.
 * Actually this action calls an 'insertCopy' function on the document.
 */

public final class CopyCurrentElementAction
  extends AbstractEditorAction
{
  public CopyCurrentElementAction()
  {
    super("copycurrentelement");
  }

  public void actionPerformed(ActionEvent e)
  {
    DocumentModel editor = (DocumentModel) getEditorPane();
    if (editor == null)
    {
      return; // no document model, we are not interested
    }
    XmlDocument document = (XmlDocument) editor.getDocument();
    ModelElement current = (ModelElement) editor.getCurrentElement();
    if(current != null) {
      if(canCopyElement(document, current)) {
        copyElementAfter(document, current, editor);
      }
    }
  }

  /**
   * The copy goes right after current in its parent's element list, and the caret moves to it only
   * when it exists and is navigable.
   */
  public static void copyElementAfter(XmlDocument document,
                                      ModelElement current,
                                      DocumentModel model) {
    ElementContainer container = (ElementContainer) current.getParentElement();
    // For example an element at index 2 gets its copy at index 3.
    int offset = current.indexInParent() + 1;
    document.insertCopy(container, offset, current);
    // We set the caret, so the new element will be shown:
    ModelElement newElement = (ModelElement) container.getElement(offset);
    if(newElement != null && newElement.isNavigable()) {
      model.setCaretPosition(newElement.getStartOffset());
    }
  }

  /**
   * Uses node indexes, not element indexes, so the insertion check follows the parent's node list;
   * a null parent node always yields false.
   */
  public static boolean canCopyElement(XmlDocument document,
                                       ModelElement current) {
    ElementNode parentNode = (ElementNode) current.getParentNode();
    int offset = current.indexInNode() + 1;
    return parentNode != null && document.canInsert(parentNode, offset, current);
  }
}
