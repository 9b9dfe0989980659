package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.AtRuleDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.css.CSSMediaRule;

/**
 * Adds an at-rule ("@media", "@page", "@font-face" or "@charset") made in the at-rule dialog.
 */
public class InsertAction extends AbstractAction
{
  private CSSEditor editor;

  public InsertAction(CSSEditor editor)
  {
    super("insertaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (editor.getCSS() == null)
    {
      return;
    }

    AtRuleDialog dialog = new AtRuleDialog(editor);
    dialog.setVisible(true);

    String result = dialog.getResult();

    if ((result == null) || (result.trim().length() == 0))
    {
      return;
    }

    StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));

    // "@page" and "@font-face" come without a block: they get an empty one
    if ((result.trim().startsWith("@page") || result.trim().startsWith("@font-face")) && (result.indexOf('{') == -1))
    {
      result = result + " { }";
    }

    if (result.trim().startsWith("@media"))
    {
      CSSMediaRule rule = (CSSMediaRule)editor.getCSS().addMedia(result, true);

      if (rule != null)
      {
        editor.getRulesTree().addMediaRule(rule);
      }
    }
    else if (editor.getCSS().addRule(result))
    {
      editor.initRuleList();
      // the new rule, e.g. "@page", is selected so that its panel shows (a "@charset" goes first)
      editor.getRulesTree().selectRule(result.trim().startsWith("@charset") ? editor.getCSS().getCharsetRule()
        : editor.getCSS().rules.item(editor.getCSS().rules.getLength() - 1));
    }
    edit.end();
  }
}
