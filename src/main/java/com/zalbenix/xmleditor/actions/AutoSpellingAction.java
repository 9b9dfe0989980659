/*
 * Toggles automatic spell checking from a checkable menu item. The item's selection is stored as
 * the spellchecker.enabled setting, and the manual checkspelling action is disabled while
 * automatic checking is on. The checker of the current editor pane is then started or stopped.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.spellingchecker.SpellingChecker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

public class AutoSpellingAction extends AbstractAction
{
  AutoSpellingAction ()
  { super ("autospelling");
    // The action's dialog_active value is seeded from the stored setting when the action is built.
    putValue ("dialog_active",
      XmlEditorSettings.getInstance ().getPropertyAsBoolean ("spellchecker.enabled") ?
        Boolean.TRUE : Boolean.FALSE);
  }

  public void actionPerformed (ActionEvent aEvent)
  {
    // The event source must be a JMenuItem; any other source fails this cast.
    boolean selected = ((JMenuItem) aEvent.getSource ()).isSelected ();
    ActionRegistry.getAction ("checkspelling").setEnabled (!selected);
    XmlEditorSettings.getInstance ().setProperty
      ("spellchecker.enabled", selected ? Boolean.TRUE : Boolean.FALSE);
    // While automatic checking is on, the misspelt words of the document on screen are marked.
    JTextComponent pane = XMLEditor.getCurrentEditorPane ();
    // With no editor pane, the setting and the checkspelling state are still updated.
    if (pane != null)
    { SpellingChecker checker = SpellingChecker.getChecker (pane, XmlEditorSettings.getInstance ());
      if (selected)
        checker.start ();
      else
        checker.stop ();
    }
  }
}
