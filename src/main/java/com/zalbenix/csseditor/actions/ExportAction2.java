package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

/**
 * The export of a copy of the current style sheet under a second menu entry of its own.
 */
public class ExportAction2 extends ExportAction
{
  public ExportAction2(CSSEditor editor)
  {
    super(editor, "exportaction2");
  }
}
