package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.text.ContainerElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.model.XMLEditorPane;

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
    XMLEditorPane editor = getEditorPane();
    if (editor == null)
    {
      return; // no document model, we are not interested
    }
    XmlDocument document = (XmlDocument) editor.getDocument();
    Element2 current = editor.getCurrentElement();
    if(current != null) {
      if(canCopyElement(document, current)) {
        copyElementAfter(document, current, editor);
      }
    }
  }

  /**
   * Enabled while the element at the caret of the current pane may be copied after itself.
   */
  public boolean isEnabled()
  {
    XMLEditorPane editor = getEditorPane();
    Element2 current = editor == null ? null : editor.getCurrentElement();
    return current != null && canCopyElement(editor.getXmlModel(), current);
  }

  /**
   * The copy goes right after current in its parent's element list, and the caret moves to it (to
   * its first text) when it exists.
   */
  public static void copyElementAfter(XmlDocument document,
                                      Element2 current,
                                      XMLEditorPane model) {
    ContainerElement container = (ContainerElement) current.getParentElement();
    // For example an element at index 2 gets its copy at index 3.
    int offset = current.getIndexInParent() + 1;
    document.insertCopy(container, offset, current);
    // We set the caret, so the new element will be shown:
    Element2 newElement = (Element2) container.getElement(offset);
    if(newElement != null) {
      model.setCaretPosition2(newElement.getStartOffset());
    }
  }

  /**
   * Uses node indexes, not element indexes, so the insertion check follows the parent's node list;
   * a null parent node always yields false.
   */
  public static boolean canCopyElement(XmlDocument document,
                                       Element2 current) {
    Element2 parentNode = current.getParentNode();
    int offset = current.getIndexInParent() + 1;
    return parentNode != null && document.canInsert(parentNode, offset, current);
  }
}
