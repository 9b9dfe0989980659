package com.zalbenix.csseditor.actions;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.model.CSSDocument;
import com.zalbenix.cssparser.CssParser;

import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * One edit of the rules of a style sheet for the undo history of its document: the text of the
 * sheet before the edit and after it. Undo and redo put the sheet back to the one or the other
 * text, the way the source view applies its text, and rebuild the rule tree.
 */
public class StyleSheetEdit extends AbstractUndoableEdit
{
  private CSSEditor editor;
  private CSSDocument document;
  private CSSStyleSheet2 css;
  private String presentationName;
  private String before;
  private String after;

  /**
   * Notes the text of the editor's current sheet before the edit.
   * @param presentationName the name of the edit (the action's name)
   */
  public StyleSheetEdit(CSSEditor editor, String presentationName)
  {
    this.editor = editor;
    this.document = editor.getCSSDocument();
    this.css = editor.getCSS();
    this.presentationName = presentationName;
    this.before = textOf(css);
  }

  /**
   * Notes the text after the edit and, when the sheet has changed, adds the edit to the undo
   * history of the document.
   */
  public void end()
  {
    after = textOf(css);

    if ((document != null) && (after != null) && !after.equals(before))
    {
      document.getUndoManager().addEdit(this);
      document.updateUndoState();
    }
  }

  public String getPresentationName()
  {
    return presentationName;
  }

  public void undo() throws CannotUndoException
  {
    super.undo();
    restore(before);
  }

  public void redo() throws CannotRedoException
  {
    super.redo();
    restore(after);
  }

  /**
   * The sheet as CSS text, charset rule first; null without a sheet.
   */
  private static String textOf(CSSStyleSheet2 css)
  {
    if (css == null)
    {
      return null;
    }

    StringWriter out = new StringWriter();

    try
    {
      if (css.getCharsetRule() != null)
      {
        out.write("@charset \"" + css.getCharsetRule().getEncoding() + "\";" + css.getEndOfLine());
      }
      css.printIt(out);
    }
    catch (java.io.IOException e)
    {
      return null;
    }
    return out.toString();
  }

  /**
   * Parses the text into the rules of the sheet and shows them in the rule tree.
   */
  private void restore(String text)
  {
    try
    {
      CssParser parser = new CssParser(new StringReader(text));
      parser.setEntityResolver(css.getEntityBroker());
      css.ss = parser.styleSheet();
      css.namespaces.removeAllElements();
      css.importRules.removeAllElements();
      css.mediaRules.removeAllElements();
      css.rules = css.ss.getCssRules();
      css.addRulesIntoCSS(css.rules);
      css.setModified(true);
    }
    catch (Exception e)
    {
      throw new CannotUndoException();
    }

    if (editor.getCSS() == css)
    {
      editor.resetCurrent();
      editor.getRootElement().removeAllChildren();
      editor.initRuleList();
      editor.updatePanel();
      editor.updateExternalDialogs();
    }
  }
}
