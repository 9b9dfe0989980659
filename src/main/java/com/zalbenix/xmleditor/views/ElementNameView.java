package com.zalbenix.xmleditor.views;

import com.zalbenix.xmleditor.model.XmlModel;

import javax.swing.text.Element;

/**
 * Displays an element name. Can be opened or closed.
 *
 */
public class ElementNameView
    extends PseudoLabelView
{

  /**
   * Constructs a new ElementNameView.
   */
  public ElementNameView(Element e)
  {
    super(e);
  }

  /**
   * Return the display name of the element, or its name if it has none.
   */
  protected char[] getText()
  {
    // Throws ClassCastException unless the element is a XmlModel.TagElement.
    XmlModel.TagElement el =
        (XmlModel.TagElement) (getElement());

    if (el.getDisplayName() != null)
    {
      return el.getDisplayName().toCharArray();
    }
    else
    {
      return el.getName().toCharArray();
    }
  }

}
