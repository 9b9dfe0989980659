package com.zalbenix.text;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Keeps an inline insertion of an editing pane pending: an element put
 * inline at the caret, with no text selected to go into it, is empty, and
 * the text typed next goes into it. Typing goes on in that text; moving the
 * caret away from the element, or an insertion other than inline, ends it.
 */
public class EditHelper implements CaretListener
{
  protected XMLEditingPane pane;

  /** The empty element the text typed next goes into, or null. */
  protected ContainerElement element;

  public EditHelper(XMLEditingPane pane)
  {
    this.pane = pane;
  }

  /**
   * The empty element of the name that an inline insertion at the offset put
   * beside the text there takes the text typed next; the caret (and the
   * focus) go to it.
   */
  public void activate(int offset, String name)
  {
    deactivate();
    XmlDocument model = pane.getXmlModel();
    Element2 parent = model == null ? null : model.getXMLElementAt(offset);
    if (parent instanceof TextNode)
      parent = parent.getParentElement();
    for (int i = 0; parent != null && i < parent.getElementCount(); i++) {
      Element2 child = (Element2)parent.getElement(i);
      if (child instanceof TextElement && child.getChildCount() == 0 && name.equals(((TextElement)child).getName())
          && (element == null || Math.abs(child.getStartOffset() - offset) < Math.abs(element.getStartOffset() - offset)))
        element = (TextElement)child;
    }
    if (element != null) {
      pane.setCaretPosition(element.getStartOffset());
      pane.addCaretListener(this);
      pane.requestFocusInWindow();
    }
  }

  public boolean isActive()
  {
    return element != null;
  }

  public void deactivate()
  {
    if (element != null)
      pane.removeCaretListener(this);
    element = null;
  }

  /**
   * Puts the text typed (in place of an empty selection) into the pending
   * element, the caret behind it.
   *
   * @return false when no element waits for it
   */
  public boolean insertText(String text)
  {
    ContainerElement target = element;
    deactivate();
    return target != null && pane.getSelectionStart() == pane.getSelectionEnd()
      && pane.fillEmptyElement(target, text);
  }

  /** The caret left the pending element: the insertion is no longer pending. */
  public void caretUpdate(CaretEvent e)
  {
    if (element != null && e.getDot() != element.getStartOffset())
      deactivate();
  }
}
