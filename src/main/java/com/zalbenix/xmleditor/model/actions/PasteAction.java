package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.xmleditor.datatransfer.DataFlavors;
import com.zalbenix.xmleditor.datatransfer.dom.DocumentFragmentNode;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.model.XmlModel.ElementContainer;
import com.zalbenix.xmleditor.model.XmlModel.ElementNode;
import com.zalbenix.xmleditor.model.XmlModel.ModelElement;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

/**
 * Pastes a DOM fragment from the system clipboard, either relative to a
 * single selected element or at the caret position.
 */
public abstract class PasteAction
  extends AbstractEditorAction
{

  public PasteAction(String name) {
    super(name);
  }

  /**
   * With exactly one selected element the fragment goes into the parent and index chosen by the
   * subclass; in any other case it goes into the caret's text node at the caret offset.
   */
  public void actionPerformed(ActionEvent e)
  {
    DocumentModel editor = getEditorPane();
    if (editor == null)
    {
      return; // no editor pane, we are not interested
    }

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    java.awt.datatransfer.Clipboard clipboard = toolkit.getSystemClipboard();
    Transferable transferable = clipboard.getContents(this);
    ModelElement[] selectedElements = editor.getSelectedElements();
    if (selectedElements != null && selectedElements.length == 1) {
      ModelElement currentEl = selectedElements[0];
      try {
        // Any failure, including clipboard contents without the DOM flavor or of a different
        // class, is only printed to stderr and nothing is pasted.
        Object dataObject = transferable.getTransferData(DataFlavors.
            DOM_FLAVOR);
        pasteIntoElement(getTargetParent(currentEl), getTargetIndex(currentEl),
                         (DocumentFragmentNode) dataObject);
      } catch (Exception ex) {
        System.err.println("Exception for " + this.getValue(NAME) + ": " + ex);
      }
    } else {
      XmlModel.XmlTextNode textNode = editor.getCaretTextNode();
      int offset = editor.getCaretOffset();
      try {
        DocumentFragmentNode dataObject = (DocumentFragmentNode)
            transferable.getTransferData(DataFlavors.DOM_FLAVOR);
        pasteAtPosition(textNode, offset, dataObject);
      } catch (Exception ex) {
        System.err.println("Exception for " + this.getValue(NAME) + ": " + ex);
      }
    }
  }

  /**
   * Returns the index of the node in this parent.
   * @param currentElement the element to use for calculating the target.
   * @return the index of the node in its parent.
   */
  protected abstract int indexInParent(ModelElement currentElement);

  /**
   * Returns the parent element to be used by this action.
   * @param currentElement the element to use for calculating the target.
   * @return the parent of the target element.
   */
  protected abstract ElementContainer getTargetParent(ModelElement
      currentElement);

  /**
   * Returns the index of the element to be used by this action.
   * @param currentElement the element to use for calculating the target.
   * @return the index of the target element.
   */
  protected abstract int getTargetIndex(ModelElement currentElement);

  /**
   * Returns the element to be used by this action.
   * @param currentElement the element to use for calculating the target.
   * @return the target element.
   */
  protected abstract ElementNode getTargetElement(ModelElement currentElement);

  /**
   * Whether existing content is replaced is left to the subclass through shouldReplace.
   */
  protected void pasteIntoElement(ElementContainer element, int insertionIndex,
      DocumentFragmentNode fragment) {
    XmlDocument document = (XmlDocument)element.getDocument();
    document.insertFragment(element, insertionIndex, fragment, shouldReplace());
  }

  protected void pasteAtPosition(XmlModel.XmlTextNode element,
      int insertionOffset,
      DocumentFragmentNode fragment) {
    XmlDocument document = (XmlDocument)element.getDocument();
    document.insertFragment(element, insertionOffset, fragment,
        shouldReplace());
  }

  protected abstract boolean shouldReplace();
}
