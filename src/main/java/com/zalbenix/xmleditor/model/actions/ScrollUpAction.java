/*
 * Scrolls the current editor pane up by one vertical unit increment.
 */
package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.utils.ScrollToRectTask;
import com.zalbenix.xmleditor.model.XMLEditorPane;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * An action for scrolling up the page
 */

public final class ScrollUpAction
  extends AbstractEditorAction
{
  public ScrollUpAction()
  {
    super("scroll-up-action");
  }

  public void actionPerformed(ActionEvent e)
  {
    XMLEditorPane editor = getEditorPane();
    if (editor != null)
    {
      Rectangle r = editor.getVisibleRect();
      int p = editor.getScrollableUnitIncrement(r, SwingConstants.VERTICAL, -1);
      r.y -= p;
      // With y at 5 and an increment of 16, y becomes -11 and is then clamped to 0.
      r.y = Math.max(0, r.y); // Set minimum value to 0
      // The scroll is queued on the event thread.
      SwingUtilities.invokeLater(new ScrollToRectTask(r, editor));
    }
  }
}
