package com.zalbenix.text;

/**
 * The pane a document tree view belongs to: the tree tells it which
 * element was chosen and lets go of it on detach.
 */
public interface TreeViewClient
{
  /** The tree chose an element: the pane selects it and scrolls to it. */
  public void selectElement(Element2 element);
}
