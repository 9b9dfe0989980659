/*
 * Loads help on demand and displays the help broker if it is not already showing.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowHelpAction extends AbstractAction
{
  ShowHelpAction () { 
    super("showhelp"); 
  }

  public void actionPerformed(ActionEvent aEvent) {
    XMLEditor XT = XMLEditor.getInstance();
    XT.loadHelp();
    // If loading leaves no help broker, the action stops here.
    if (XT.getHelpBroker() == null) return;
    if (!XT.getHelpBroker().isDisplayed()) {
       XT.getHelpBroker().setDisplayed(true);
    } 
  }
}
