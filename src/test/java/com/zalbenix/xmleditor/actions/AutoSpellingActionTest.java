package com.zalbenix.xmleditor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.io.File;

import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * Tools > Check spelling while typing in the running editor (under Xvfb): the words of the
 * document on screen that the lexicons of the lexicon preferences do not hold are marked, again
 * after each change and in documents opened meanwhile, and the marks go when it is turned off;
 * Check spelling is off meanwhile.
 */
public class AutoSpellingActionTest {

  @Test
  public void misspeltWordsAreMarkedWhileTyping() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    File lexicon = RunningEditor.write("words.tlx", "hello\nworld\n");
    XmlEditorSettings settings = XmlEditorSettings.getInstance();
    settings.setProperty("spellchecker.nb.main.lexicons", 0);
    settings.setProperty("spellchecker.nb.user.lexicons", 1);
    settings.setProperty("UserLexicon1", lexicon.getPath() + ",file");
    final XmlDocument document = RunningEditor.open("spelling.xml", "<note>Hello wrld</note>");
    final JTextComponent pane = XMLEditor.getCurrentEditorPane();

    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("autospelling").doClick();
      }
    });
    assertTrue(settings.getPropertyAsBoolean("spellchecker.enabled"));
    assertFalse(ActionRegistry.getAction("checkspelling").isEnabled());
    assertEquals("wrld", marked(pane));

    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        try {
          document.remove(document.getText(0, document.getLength()).indexOf("wrld"), 4);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    RunningEditor.waitForEvents();
    assertEquals("", marked(pane));

    RunningEditor.open("spelling2.xml", "<note>wrld</note>");
    // the checker of the new pane starts when the pane comes to the front
    JTextComponent second = XMLEditor.getCurrentEditorPane();
    for (int i = 0; i < 50 && marked(second).length() == 0; i++) {
      Thread.sleep(100);
      RunningEditor.waitForEvents();
    }
    assertEquals("wrld", marked(second));

    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("autospelling").doClick();
      }
    });
    assertFalse(settings.getPropertyAsBoolean("spellchecker.enabled"));
    assertTrue(ActionRegistry.getAction("checkspelling").isEnabled());
  }

  static String marked(JTextComponent pane) throws Exception {
    StringBuffer words = new StringBuffer();
    Highlighter.Highlight[] marks = pane.getHighlighter().getHighlights();
    for (int i = 0; i < marks.length; i++) {
      words.append(pane.getDocument().getText(marks[i].getStartOffset(),
                                              marks[i].getEndOffset() - marks[i].getStartOffset()));
    }
    return words.toString();
  }
}
