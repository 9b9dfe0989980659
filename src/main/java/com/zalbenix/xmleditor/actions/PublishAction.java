/*
 * Shows the publish dialog for the current document, creating it on first use and reusing it
 * afterwards.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.PublishDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PublishAction extends AbstractAction
{
  /**
   * Created on the first call that finds a document, and registered then, once, as a locale change
   * listener.
   */
  protected PublishDialog publishDialog;

  PublishAction()
  { 
    super("publish");
  }

  public void actionPerformed(ActionEvent aEvent)
  {
    XMLEditor lEditor = XMLEditor.getInstance();
    // With no current document the action does nothing.
    if ((lEditor.getCurrentDocument() != null)) { 
        if(publishDialog == null) {
          publishDialog = new PublishDialog(lEditor,lEditor.getFrame(),true);
          XMLEditor.addLocaleChangeListener(publishDialog);
        }
        publishDialog.show();
    }
  }
}
