/*
 * Puts the rule selected in the rule tree on the system clipboard, wrapped in a
 * CSSRuleTransferable; without a rule tree or a selection nothing happens.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.datatransfer.CSSRuleTransferable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSRule;

/**
 * Copies the rule selected in the rule tree to the clipboard.
 */
public class CopyAction extends AbstractAction
{
  private CSSEditor editor;

  public CopyAction(CSSEditor editor)
  {
    super("copyaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSRule rule = (editor.getRulesTree() == null) ? null : editor.getRulesTree().getSelectedRule();

    if (rule != null)
    {
      CSSRuleTransferable contents = new CSSRuleTransferable(rule);
      // The transferable is passed both as the contents and as the clipboard owner.
      Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, contents);
    }
  }
}
