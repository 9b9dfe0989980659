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
 * Sorts the style rules of the style sheet, and those of each media rule, by their selectors;
 * the other rules keep their places.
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

    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
    boolean changed = sort(css.rules);

    for (int i = 0; i < css.getMediaRules().size(); i++)
    {
      changed |= sort(((CSSMediaRule)css.getMediaRules().elementAt(i)).getCssRules());
    }

    if (changed)
    {
      css.setModified(true);
      editor.initRuleList();
      edit.end();
    }
  }

  /**
   * Sorts the style rules of the list among the places they take (a selection sort).
   * @return whether a rule has moved
   */
  private static boolean sort(CSSRuleList list)
  {
    CSSRuleListImpl rules = (CSSRuleListImpl)list;
    boolean changed = false;

    for (int i = 0; i < rules.getLength(); i++)
    {
      if (rules.item(i).getType() != CSSRule.STYLE_RULE)
      {
        continue;
      }

      int smallest = i;

      for (int j = i + 1; j < rules.getLength(); j++)
      {
        if ((rules.item(j).getType() == CSSRule.STYLE_RULE) &&
          (selectorOf(rules.item(j)).compareTo(selectorOf(rules.item(smallest))) < 0))
        {
          smallest = j;
        }
      }

      if (smallest != i)
      {
        CSSRule first = rules.item(i);
        CSSRule second = rules.item(smallest);
        rules.delete(smallest);
        rules.insert(first, smallest);
        rules.delete(i);
        rules.insert(second, i);
        changed = true;
      }
    }
    return changed;
  }

  private static String selectorOf(CSSRule rule)
  {
    return ((CSSStyleRule)rule).getSelectorText();
  }
}
