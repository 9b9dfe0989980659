/*
 * Moves the selected style rule one place later in the rule list that holds it: the sheet's
 * top-level list, or the list of its enclosing media rule. The move is a delete followed by a
 * reinsert, wrapped in one StyleSheetEdit so it can be undone. Afterwards the rule tree is rebuilt
 * and the rule is selected again.
 */
package com.zalbenix.csseditor.actions;

import com.steadystate.css.dom.CSSRuleListImpl;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Moves the style rule selected in the rule tree one place down in the style sheet (or in the
 * media rule that holds it).
 */
public class MoveDownAction extends AbstractAction
{
  private CSSEditor editor;

  public MoveDownAction(CSSEditor editor)
  {
    super("movedownaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSStyleSheet2 css = editor.getCSS();
    CSSRule rule = (css == null) ? null : editor.getRulesTree().getSelectedRule();

    if (!(rule instanceof CSSStyleRule))
    {
      return;
    }

    CSSRuleList list = (rule.getParentRule() instanceof CSSMediaRule) ?
      ((CSSMediaRule)rule.getParentRule()).getCssRules() : css.rules;
    int index = editor.getRulesTree().indexOfRule(list, rule);

    // The rule stays put when it is not found or is already last; with 3 rules, index 2 returns
    // here.
    if ((index < 0) || (index >= list.getLength() - 1))
    {
      return;
    }

    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
    ((CSSRuleListImpl)list).delete(index);
    ((CSSRuleListImpl)list).insert(rule, index + 1);
    css.setModified(true);
    editor.initRuleList();
    editor.getRulesTree().selectRule(rule);
    edit.end();
  }
}
