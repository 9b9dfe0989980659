package com.zalbenix.text;

import com.zalbenix.text.event.TextEvent;

/**
 * The pane a document tree belongs to: the tree hands it the element
 * chosen and the folding of the nodes, and lets go of it on detach.
 */
public interface TreeViewClient
{
  /** The tree chose an element: the pane selects it. */
  public void selectElement(Element2 element);

  /** A node was collapsed or expanded (or all were): the pane folds or unfolds. */
  public void processFoldingEvent(TextEvent event);
}
