package com.zalbenix.text.spellingchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.utils.Settings;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The spelling checker over the lexicons the settings name ("path,file"): a word no lexicon
 * holds is marked, a word some lexicon holds (as written or in lower case) is not, and a check
 * puts its marks in place of the last one's.
 */
public class SpellingCheckerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private Settings settings = new Settings();

  private File lexicon(String name, String words) throws Exception {
    File file = folder.newFile(name);
    Writer writer = new FileWriter(file);
    writer.write(words);
    writer.close();
    return file;
  }

  private SpellingChecker checker(JTextArea text) throws Exception {
    settings.setProperty("spellchecker.nb.main.lexicons", 1);
    settings.setProperty("MainLexicon1", lexicon("main.tlx", "hello\nworld\n").getPath() + ",file");
    settings.setProperty("spellchecker.nb.user.lexicons", 1);
    settings.setProperty("UserLexicon1", lexicon("user.tlx", "Ann\n").getPath() + ",file");
    return SpellingChecker.getChecker(text, settings);
  }

  @Test
  public void wordsNoLexiconHoldsAreMarked() throws Exception {
    JTextArea text = new JTextArea("Hello Ann, helo wrld 42");
    SpellingChecker checker = checker(text);

    assertTrue(checker.isCorrect("Hello"));
    assertTrue(checker.isCorrect("Ann"));
    assertFalse(checker.isCorrect("ann"));
    assertEquals(2, checker.check());
    Highlighter.Highlight[] marks = text.getHighlighter().getHighlights();
    assertEquals(2, marks.length);
    assertEquals("helo", text.getText().substring(marks[0].getStartOffset(), marks[0].getEndOffset()));
    assertEquals("wrld", text.getText().substring(marks[1].getStartOffset(), marks[1].getEndOffset()));
  }

  @Test
  public void aCheckReplacesTheMarksAndStopTakesThemAway() throws Exception {
    final JTextArea text = new JTextArea("helo");
    final SpellingChecker checker = checker(text);
    final AssertionError[] failure = new AssertionError[1];
    // on the event thread, as the editor runs it: the checks queued by each change run there too
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        try {
          checker.start();
          assertEquals(1, text.getHighlighter().getHighlights().length);

          text.setText("hello world");
          assertEquals(0, checker.check());
          assertEquals(0, text.getHighlighter().getHighlights().length);

          text.setText("wrld");
          checker.check();
          checker.stop();
        } catch (AssertionError e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null)
      throw failure[0];
    // the checks the changes queued run after stop and mark nothing
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
      }
    });
    assertEquals(0, text.getHighlighter().getHighlights().length);
    assertTrue(SpellingChecker.getChecker(text, settings) == checker);
  }

  @Test
  public void withoutLexiconsEveryWordIsMisspelt() throws Exception {
    JTextArea text = new JTextArea("any words");
    settings.setProperty("spellchecker.nb.main.lexicons", 0);
    settings.setProperty("spellchecker.nb.user.lexicons", 0);
    assertEquals(2, new SpellingChecker(text, settings).check());
  }
}
