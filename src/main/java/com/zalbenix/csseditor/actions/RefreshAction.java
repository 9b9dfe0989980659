/*
 * Reloads the current sheet from the resource it was opened from. When there are unsaved changes,
 * the user must confirm first.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reads the current style sheet again from its file; changes not saved are lost after the user agrees.
 */
public class RefreshAction extends AbstractAction
{
  private CSSEditor editor;

  public RefreshAction(CSSEditor editor)
  {
    super("refreshaction");
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent event)
  {
    CSSStyleSheet2 css = editor.getCSS();

    // A sheet without resource info has nothing to reload from.
    if ((css == null) || (css.getCSSInfo() == null))
    {
      return;
    }

    if (css.isModified() && !editor.checkReload())
    {
      return;
    }

    ChosenResource resource = css.getCSSInfo();
    int tab = editor.getCurrentDocumentNumber();

    // The tab's entry, if any, is dropped from the broker's table of open documents before the
    // sheet is closed and loaded again from its system ID.
    if (BrokerOpenerThread.openDocuments.get(new Integer(tab)) != null)
    {
      BrokerOpenerThread.removeDocumentNumber(tab);
    }
    editor.close();
    editor.loadWithBroker(resource.getSystemID(), null, null, resource);
  }
}
