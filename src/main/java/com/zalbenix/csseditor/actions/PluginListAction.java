package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.PluginListDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the list of the plug-ins the editor has registered (PluginListDialog), with the
 * description of the one selected.
 */
public class PluginListAction extends AbstractAction
{
  private CSSEditor editor;
  private PluginListDialog dialog;

  public PluginListAction(CSSEditor editor)
  {
    super("listplugins");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    // the dialog is made once; its labels and list are read again at each showing
    if (dialog == null)
    {
      dialog = new PluginListDialog(editor, true);
    }
    dialog.setLocalizedResources();
    dialog.refreshListData();
    dialog.setLocationRelativeTo(editor.getFrame());
    dialog.setVisible(true);
  }
}
