/*
 * Swing action that runs a spelling check on the current editor pane, using the checker obtained
 * for that pane together with the shared editor settings.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.text.spellingchecker.SpellingChecker;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Checks the spelling of the document on screen: its misspelt words are marked.
 */
public class CheckSpellingAction extends AbstractAction
{
  CheckSpellingAction ()
  { super ("checkspelling");
  }

  public void actionPerformed (ActionEvent aEvent)
  {
    JTextComponent pane = XMLEditor.getCurrentEditorPane ();
    // With no editor pane open, the action does nothing and no checker is requested.
    if (pane != null)
      SpellingChecker.getChecker (pane, XmlEditorSettings.getInstance ()).check ();
  }
}
