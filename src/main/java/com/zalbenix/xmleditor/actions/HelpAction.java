package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.help.ContextHelpTracker;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  This class invokes the contextual help.
 */
public class HelpAction extends AbstractAction {

  /**
   *  Constructor for the HelpAction object
   */
  public HelpAction() {
    super(ActionRegistry.INFORMACTION);
    this.setEnabled(true);
  }


  public void actionPerformed(ActionEvent e) {
    // Each invocation builds a new ContextHelpTracker on the main frame's help broker and forwards
    // the triggering event to it. No tracker is kept between calls.
    XMLEditor mainFrame = XMLEditor.getInstance();
    ContextHelpTracker cht = new ContextHelpTracker(mainFrame.getHelpBroker());
    cht.actionPerformed(e);
  }
}
