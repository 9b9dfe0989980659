/*
 * Inserts a follow-up element after the element node at the caret, built from the value that node
 * carries under CssConstants.ATTRIBUTE_KEY. If the document allows an element made from that value
 * at the next index of the parent node, an ElementInfo holding the value is inserted after the
 * current element in its container. The caret then moves to the new element's start so that it is
 * shown. Non-element nodes, and elements without the attribute or without a parent, are left
 * untouched.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.css.CssConstants;
import com.zalbenix.xml.ElementInfo;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.awt.event.ActionEvent;

public final class FollowUpElementAction
  extends AbstractEditorAction
{
  public FollowUpElementAction()
  {
    super("follow-up-element");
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
    if (current instanceof ElementNode)
    {
      ElementNode currentEl = (ElementNode) current;
      ElementContainer parentEl = (ElementContainer)currentEl.getParentElement();
      ElementNode parentNode = (ElementNode) currentEl.getParentNode();
      String contents = (String)currentEl.getAttribute(CssConstants.ATTRIBUTE_KEY);
      if(contents != null && currentEl.getParentElement() != null) {
        // The check counts the position among the parent node's children, while the insertion
        // below counts among the container's elements.
        int index = currentEl.indexInNode() + 1;
        if(document.canInsert(parentNode, index, document.createAttributeElement(contents))) {
          document.insertElementInfo(parentEl, currentEl.indexInParent() + 1,
                                     new ElementInfo(null, contents));
          // We set the caret, so the new element will be shown:
          editor.setCaretPosition(parentEl.getElement(currentEl.indexInParent() + 1).getStartOffset());
        }
      }
    }
  }
}
