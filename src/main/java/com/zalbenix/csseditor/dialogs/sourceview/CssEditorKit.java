package com.zalbenix.csseditor.dialogs.sourceview;

import com.zalbenix.sourceview.SourceDocument;

import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;

/**
 * The editor kit of the CSS source view: its documents are source documents.
 */
public class CssEditorKit extends StyledEditorKit
{
  public CssEditorKit()
  {
  }

  public String getContentType()
  {
    return "text/css";
  }

  public Document createDefaultDocument()
  {
    return new SourceDocument();
  }
}
