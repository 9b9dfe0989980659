package com.zalbenix.csseditor.actions;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Moves the style rule selected in the rule tree one place down in the style sheet.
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

    int index = editor.getRulesTree().indexOfRule(css.rules, rule);

    if ((index < 0) || (index >= css.rules.getLength() - 1))
    {
      return;
    }

    String text = rule.getCssText();
    css.ss.deleteRule(index);
    css.ss.insertRule(text, index + 1);
    css.rules = css.ss.getCssRules();
    css.setModified(true);
    editor.initRuleList();
    editor.getRulesTree().selectRule(css.rules.item(index + 1));
  }
}
