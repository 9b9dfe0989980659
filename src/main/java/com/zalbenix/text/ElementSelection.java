package com.zalbenix.text;

/**
 * The elements selected in an editing pane, in document order.
 */
public class ElementSelection
{
  protected Element2[] elements;

  public ElementSelection(Element2[] elements)
  {
    this.elements = elements;
  }

  /** The selected elements; empty when none is selected. */
  public Element2[] getElements()
  {
    return elements == null ? new Element2[0] : elements;
  }
}
