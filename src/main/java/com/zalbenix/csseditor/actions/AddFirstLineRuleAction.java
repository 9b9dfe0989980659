/*
 * Adds an empty rule whose selector is the selected rule's name plus the first-line suffix. The
 * rule goes into the same media as the selected rule and is then added to the rule tree and
 * selected there. The StyleSheetEdit is opened before the sheet changes and ended after the tree
 * is updated.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.ui.MediaNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.css.CSSStyleRule;

/**
 * Adds a ":first-line" rule for the selector selected in the rule tree.
 */
public class AddFirstLineRuleAction extends AbstractAction
{
  private CSSEditor editor;

  public AddFirstLineRuleAction(CSSEditor editor)
  {
    super("addfirstlineruleaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    String selectorStr = editor.getSelectedRuleName();

    if (selectorStr == null)
    {
      return;
    }

    // The selected tree node is taken to sit two levels below its media node, whose user object is
    // a MediaNode naming the media the new rule goes into.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)editor.getRulesTree().getSelectionPath().getLastPathComponent();
    DefaultMutableTreeNode mediaNode = (DefaultMutableTreeNode)node.getParent().getParent();
    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
    CSSStyleRule styleRule = (CSSStyleRule)editor.getCSS().addRuleInMedia(selectorStr + CSSEditor.firstLineStr + "{ }",
      ((MediaNode)mediaNode.getUserObject()).getMediaName());

    editor.getRulesTree().addStyleRule(styleRule, mediaNode);
    editor.getRulesTree().selectRule(styleRule);
    edit.end();
  }
}
