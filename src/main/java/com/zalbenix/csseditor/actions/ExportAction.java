package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.FileTypeChoice;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.chooser.SaveFileTypeChoice;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.net.Locations;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Writes a copy of the current style sheet to a file; the sheet keeps its own location.
 */
public class ExportAction extends AbstractAction
{
  protected CSSEditor editor;

  private final static String EXPORT_TITLE_KEY = "export.title";
  private final static String STYLESHEET = "3";

  public ExportAction(CSSEditor editor)
  {
    this(editor, "exportaction");
  }

  protected ExportAction(CSSEditor editor, String name)
  {
    super(name);
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSStyleSheet2 css = editor.getCSS();

    if (css == null)
    {
      return;
    }

    Resources resources = Resources.getInstance();
    Settings settings = Settings.instance();
    FileTypeChoice[] choices = new FileTypeChoice[] {
      new SaveFileTypeChoice(resources,
        Resources.getResourceString(NiceTypeKeys.getInstance().getTypeKey(STYLESHEET)),
        Locations.create(false, resources, settings), STYLESHEET, false) };
    Dimension size = FileChooser.getDialogSize(settings);
    SaveDialog dialog = new SaveDialog(editor.getFrame(), editor.getHistoryManager(),
      Resources.getResourceString(EXPORT_TITLE_KEY), choices, resources, size.width, size.height, false);
    dialog.show();
    FileChooser.storeDialogSize(settings, dialog.getSize());
    dialog.dispose();

    if (!dialog.isApproved())
    {
      return;
    }

    ChosenResource target = choices[0].getHistoryInfo();

    try
    {
      css.print(new FileOutputStream(new File(new URI(target.getSystemID()))));
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(editor.getFrame(), e.toString(), " OK ", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
