package com.zalbenix.csseditor.dialogs;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Shows a sample document styled by the current style sheet. refresh() shows the sheet as it is
 * now; without a sheet the sample is shown unstyled.
 */
public class PreviewDialog extends JDialog
{
  /**
   * The body of the sample document.
   */
  private static final String SAMPLE = "<h1>Heading 1</h1><h2>Heading 2</h2>"
    + "<p>A paragraph with <em>emphasis</em>, <strong>strong text</strong> and <a href=\"#\">a link</a>.</p>"
    + "<ul><li>List item</li><li>List item</li></ul>"
    + "<table border=\"1\"><tr><th>Head</th><th>Head</th></tr><tr><td>Cell</td><td>Cell</td></tr></table>"
    + "<pre>preformatted text</pre>";

  private CSSEditor editor;
  private JEditorPane pane = new JEditorPane();

  public PreviewDialog(CSSEditor editor)
  {
    super(editor.getFrame(), Resources.getResourceString("PREVIEW_DIALOG_TITLE"), false);
    this.editor = editor;
    pane.setContentType("text/html");
    pane.setEditable(false);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(pane), BorderLayout.CENTER);

    Settings settings = Settings.instance();
    setSize(settings.getPropertyAsInt("csseditor.preview.width"),
      settings.getPropertyAsInt("csseditor.preview.height"));
    int x = settings.getPropertyAsInt("csseditor.preview.x");
    int y = settings.getPropertyAsInt("csseditor.preview.y");

    if ((x < 0) || (y < 0))
    {
      setLocationRelativeTo(editor.getFrame());
    }
    else
    {
      setLocation(x, y);
    }
    refresh();
  }

  /**
   * Shows the sample styled by the current style sheet.
   */
  public void refresh()
  {
    StringWriter style = new StringWriter();
    CSSStyleSheet2 css = editor.getCSS();

    if (css != null)
    {
      try
      {
        css.printIt(style);
      }
      catch (IOException e)
      {
        style = new StringWriter();
      }
    }
    // a new document each time: the style sheet of the one shown keeps the rules set before
    pane.setDocument(pane.getEditorKit().createDefaultDocument());
    pane.setText("<html><head><style type=\"text/css\">" + style + "</style></head><body>"
      + SAMPLE + "</body></html>");
  }
}
