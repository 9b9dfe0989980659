package com.zalbenix.csseditor.actions;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Sorts the style rules outside media rules by their selectors; the other rules keep their
 * places.
 */
public class SortAction extends AbstractAction
{
  private CSSEditor editor;

  public SortAction(CSSEditor editor)
  {
    super("sortaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSStyleSheet2 css = editor.getCSS();

    if (css == null)
    {
      return;
    }

    boolean changed = false;

    // one pass of a selection sort over the places of the style rules
    for (int i = 0; i < css.rules.getLength(); i++)
    {
      if (css.rules.item(i).getType() != CSSRule.STYLE_RULE)
      {
        continue;
      }

      int smallest = i;

      for (int j = i + 1; j < css.rules.getLength(); j++)
      {
        if ((css.rules.item(j).getType() == CSSRule.STYLE_RULE) &&
          (selectorOf(css.rules.item(j)).compareTo(selectorOf(css.rules.item(smallest))) < 0))
        {
          smallest = j;
        }
      }

      if (smallest != i)
      {
        String first = css.rules.item(i).getCssText();
        String second = css.rules.item(smallest).getCssText();
        css.ss.deleteRule(smallest);
        css.ss.insertRule(first, smallest);
        css.ss.deleteRule(i);
        css.ss.insertRule(second, i);
        css.rules = css.ss.getCssRules();
        changed = true;
      }
    }

    if (changed)
    {
      css.setModified(true);
      editor.initRuleList();
    }
  }

  private static String selectorOf(CSSRule rule)
  {
    return ((CSSStyleRule)rule).getSelectorText();
  }
}
