/*
 * Shows context help for the element under a help request point. The point is mapped into the
 * source component, then resolved to an element through a FoldableTree path or the XMLEditingPane.
 * A found element's help topic is built and shown in the shared dialog later on the event thread,
 * while a miss falls back to the default help.
 */
package com.zalbenix.xmleditor.help;

import com.zalbenix.ui.ContextHelpManager;
import com.zalbenix.xmleditor.dialogs.SelectionInfoDialog;
import com.zalbenix.text.Element2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.tree.FoldableTree;

import java.awt.Component;
import java.awt.Point;

import javax.help.HelpBroker;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class ContextHelpTracker extends ContextHelpManager {
  public ContextHelpTracker(HelpBroker helpBroker) {
    super(helpBroker);
  }

  public void trackHelpTarget(ContextHelpManager.HelpTarget helpTarget) {
    if (helpTarget == null)
      return;
    System.err.println("tracked: " + helpTarget.getSource().getClass().getName() + "[" + helpTarget.getX() + ","+helpTarget.getY()+"]");
    Component c = null;
    Object bg = helpTarget.getSource();
    // A source that is not a Component leads to no help being shown.
    if (bg instanceof Component) {
      c = (Component) bg;
      // With a null source, SwingUtilities treats the point as being in the root component of c,
      // and converts it to c's own coordinates.
      Point loc = javax.swing.SwingUtilities.convertPoint(null, helpTarget.getX(), helpTarget.getY(), c);
      int r2X = loc.x;
      int r2Y = loc.y;
      // Cleared first so that a component that is neither a tree nor an editing pane falls back to
      // default help.
      target = null;
      if (c instanceof FoldableTree) {
        TreePath path = ((FoldableTree) c).getPathForLocation(r2X, r2Y);
        target = path == null ? null : (Element2) path.getLastPathComponent();
      } else if (c instanceof XMLEditingPane) {
        XMLEditingPane xmlpane = (XMLEditingPane) c;
        // The editing pane is looked up by point, the element tree by separate x and y.
        target = xmlpane.getElementAtPoint(loc);
      }
      if (target != null) {

        final class TopicRunnable implements Runnable {
          private final ContextHelpTracker tracker;
          private final Element2 shown;

          TopicRunnable(ContextHelpTracker tracker) {
            this.tracker = tracker;
            this.shown = tracker.target;
          }

          public void run() {
            // Uses the target captured when this task was queued, so a later tracking call before
            // this runs does not change which element is shown.
            tracker.dialog.showHelp(HelpBuilder.buildHelpTopic(shown));
          }
        }

        SwingUtilities.invokeLater(new TopicRunnable(this));
      } else
        showDefaultHelp(bg);
    }
  }

  protected SelectionInfoDialog dialog = new SelectionInfoDialog(null, true);

  Element2 target;
}
