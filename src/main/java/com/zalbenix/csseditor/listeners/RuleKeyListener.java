package com.zalbenix.csseditor.listeners;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.ui.RuleTree;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.w3c.dom.css.CSSImportRule;

/**
 * The keys of the rule tree: Delete removes the selected rule, Enter edits it (or opens the
 * style sheet of an "@import" rule). The actions decide whether they apply.
 */
public class RuleKeyListener implements KeyListener
{
  private RuleTree tree;

  public RuleKeyListener(RuleTree tree)
  {
    this.tree = tree;
  }

  public void keyPressed(KeyEvent e)
  {
    CSSEditor editor = CSSEditor.getInstance();

    if (tree.isSelectionEmpty())
    {
      return;
    }

    if ((e.getKeyCode() == KeyEvent.VK_DELETE) && editor.delAction.isEnabled())
    {
      editor.delAction.actionPerformed(null);
      e.consume();
    }
    else if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      if (tree.getSelectedRule() instanceof CSSImportRule)
      {
        editor.openImportAction.actionPerformed(null);
      }
      else if (editor.modifyAction.isEnabled())
      {
        editor.modifyAction.actionPerformed(null);
      }
      e.consume();
    }
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }
}
