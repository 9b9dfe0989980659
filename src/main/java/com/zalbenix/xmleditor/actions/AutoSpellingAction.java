package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class AutoSpellingAction extends AbstractAction
{
  AutoSpellingAction ()
  { super ("autospelling");
    // The initial selection mirrors the saved spellchecker setting.
    putValue ("dialog_active",
      XmlEditorSettings.getInstance ().getPropertyAsBoolean ("spellchecker.enabled") ?
        Boolean.TRUE : Boolean.FALSE);
  }

  public void actionPerformed (ActionEvent aEvent)
  {
    // The event source must be a JMenuItem. Manual checking is disabled while automatic checking
    // is on.
    boolean selected = ((JMenuItem) aEvent.getSource ()).isSelected ();
    ActionRegistry.getAction ("checkspelling").setEnabled (!selected);
    XmlEditorSettings.getInstance ().setProperty
      ("spellchecker.enabled", selected ? Boolean.TRUE : Boolean.FALSE);
  }
}
