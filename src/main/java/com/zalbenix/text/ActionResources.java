package com.zalbenix.text;

import com.zalbenix.text.tree.FoldableTree;
import com.zalbenix.text.views.ArrowStyle;
import com.zalbenix.text.views.ViewNavigator;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.text.View;

/**
 * The actions of the editing pane that other parts (the tree's actions and
 * keys) look up by name: moving to the next or previous folded block, and
 * copying or cutting the selection.
 */
public class ActionResources
{
  private static Hashtable actions;

  private ActionResources()
  {
  }

  /** The action of the name, or null. */
  public static synchronized Action getAction(String name)
  {
    if (actions == null) {
      actions = new Hashtable();
      Action[] all = {
        new FoldedViewAction("nextfoldedviewaction", true),
        new FoldedViewAction("previousfoldedviewaction", false),
        new SelectionAction("copyselection", false),
        new SelectionAction("cutselection", true)
      };
      for (int i = 0; i < all.length; i++)
        actions.put(all[i].getValue(Action.NAME), all[i]);
    }
    return (Action)actions.get(name);
  }

  /**
   * An action on an editing pane.
   */
  abstract static class PaneAction extends TextAction
  {
    PaneAction(String name)
    {
      super(name);
    }

    /**
     * The editing pane of an event: its source, the pane of the tree that
     * is its source, or the focused pane.
     */
    protected XMLEditingPane getPane(ActionEvent e)
    {
      return ActionResources.getPane(getFocusedComponent(), e);
    }
  }

  static XMLEditingPane getPane(JTextComponent focused, ActionEvent e)
  {
    Object source = e == null ? null : e.getSource();
    if (source instanceof XMLEditingPane)
      return (XMLEditingPane)source;
    if (source instanceof FoldableTree && ((FoldableTree)source).getClient() instanceof XMLEditingPane)
      return (XMLEditingPane)((FoldableTree)source).getClient();
    FoldableTree tree = FoldableTree.getCurrentTree();
    if (source == null && tree != null && tree.getClient() instanceof XMLEditingPane)
      return (XMLEditingPane)tree.getClient();
    return focused instanceof XMLEditingPane ? (XMLEditingPane)focused : null;
  }

  /**
   * Puts the caret on the next (or previous) folded block after (before)
   * the caret and selects it.
   */
  static class FoldedViewAction extends PaneAction
  {
    private boolean forward;

    FoldedViewAction(String name, boolean forward)
    {
      super(name);
      this.forward = forward;
    }

    public void actionPerformed(ActionEvent e)
    {
      XMLEditingPane pane = getPane(e);
      if (pane == null || pane.getRootView() == null)
        return;
      View start = findViewAt(pane.getRootView(), pane.getCaretPosition());
      View from = start == null ? pane.getRootView()
        : forward ? ViewNavigator.nextView(start) : ViewNavigator.previousView(start);
      // the block at the caret itself doesn't count
      while (from != null && start != null && isAncestor(from, start))
        from = forward ? ViewNavigator.nextView(from) : ViewNavigator.previousView(from);
      ArrowStyle folded = from == null ? null
        : forward ? ViewNavigator.findNextFoldedView(from) : ViewNavigator.findPreviousFoldedView(from);
      if (folded == null) {
        pane.getToolkit().beep();
        return;
      }
      pane.selectElement((Element2)folded.getElement());
    }

    private static boolean isAncestor(View ancestor, View v)
    {
      for (; v != null; v = v.getParent())
        if (v == ancestor)
          return true;
      return false;
    }

    /** The innermost view holding the offset. */
    private static View findViewAt(View v, int offset)
    {
      View found = null;
      while (v != null) {
        View next = null;
        for (int i = 0; i < v.getViewCount(); i++) {
          View child = v.getView(i);
          if (offset >= child.getStartOffset() && offset < child.getEndOffset()) {
            next = child;
            break;
          }
        }
        if (next == null)
          break;
        found = next;
        v = next;
      }
      return found;
    }
  }

  /** Copies (or cuts) the selection of the pane to the clipboard. */
  static class SelectionAction extends PaneAction
  {
    private boolean cut;

    SelectionAction(String name, boolean cut)
    {
      super(name);
      this.cut = cut;
    }

    public void actionPerformed(ActionEvent e)
    {
      XMLEditingPane pane = getPane(e);
      if (pane == null)
        return;
      if (cut)
        pane.cut();
      else
        pane.copy();
    }
  }
}
