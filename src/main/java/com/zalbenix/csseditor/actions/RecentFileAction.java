/*
 * Menu action that reopens one remembered resource. It holds the ChosenResource and the editor,
 * and exposes the resource's system ID for the tool tip and lookups.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RecentFileAction extends AbstractAction
{

  public RecentFileAction(ChosenResource chosenresource, CSSEditor _editor)
  {
    super("oru");
    this.editor = _editor;
    entry = chosenresource;
  }

  /**
   * Equivalent to passing newValue straight to the superclass.
   */
  public void setEnabled(boolean newValue)
  {
    if(newValue)
      super.setEnabled(true);
    else
      super.setEnabled(false);
  }

  public void actionPerformed(ActionEvent event)
  {

    // A panel that refuses to unload cancels the reopen.
    if(editor.getCurrentPanel() != null)
      if(editor.getCurrentPanel().unload() == false)
        return;

    // Reuse or replace the tab if the document is already open
    int tab = BrokerOpenerThread.findDocumentNumber(entry.getSystemID());
    // checkModified true switches to the open tab; false closes that tab, clears the root element
    // and drops its document so the resource is loaded afresh.
    if (tab != -1) {
              if (editor.checkModified(tab)) {
                      editor.setCurrentDocumentNumber(tab);
                      editor.getTabbedPane().selectTab(tab);
                      editor.getRulesTree().requestFocus();
                      return;
              } else {
                 BrokerOpenerThread.removeDocumentNumber(tab);
                     editor.getRootElement().removeAllChildren();
                     editor.getTabbedPane().closeTab(tab);
                     editor.removeCSSDocumentAt(tab);
              }
    }

    // Only the system ID and the entry are passed; the public ID and second system ID are null.
    editor.loadWithBroker(entry.getSystemID(), null, null , entry);

  }



  public ChosenResource getEntry() {
    return this.entry;
  }

  public String getSystemId() {
    return entry.getSystemID();
  }

  /**
   * Same as getEntry.
   */
  public ChosenResource getResource() {
    return this.entry;
  }

  /**
   * The tool tip of the menu item: the system ID of the resource.
   */
  public String getToolTip() {
    return entry.getSystemID();
  }



  /* Instance variables */
  CSSEditor editor;
  /**
   * Set once by the constructor; getEntry and getResource return this same object.
   */
  ChosenResource entry;
}
