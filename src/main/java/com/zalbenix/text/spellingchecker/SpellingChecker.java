package com.zalbenix.text.spellingchecker;

import com.wintertree.ssce.FileTextLexicon;
import com.zalbenix.share.utils.PropertiesSource;

import java.awt.Color;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Marks the misspelt words of a text component: the words of its text that none of the lexicons
 * in the settings holds (the main and user lexicons the lexicon preferences store as
 * "MainLexicon&lt;n&gt;" and "UserLexicon&lt;n&gt;", each "path,file"). A check replaces the marks
 * of the last one; while started, the component is checked again after each change.
 */
public class SpellingChecker implements DocumentListener {

  /** The language the lexicons are opened for, as the lexicon preferences open them */
  public static final int LANGUAGE = 0x7878;

  /** Draws the mark of a misspelt word */
  public static final Highlighter.HighlightPainter MARK =
    new DefaultHighlighter.DefaultHighlightPainter(new Color(255, 170, 170));

  protected JTextComponent component;
  protected Vector lexicons = new Vector();
  protected Vector marks = new Vector();
  /** True from start to stop */
  protected boolean started;

  /**
   * @param component the component whose text is checked
   * @param settings the settings naming the lexicons
   */
  public SpellingChecker(JTextComponent component, PropertiesSource settings) {
    this.component = component;
    addLexicons(settings, "MainLexicon", settings.getPropertyAsInt("spellchecker.nb.main.lexicons"));
    addLexicons(settings, "UserLexicon", settings.getPropertyAsInt("spellchecker.nb.user.lexicons"));
  }

  /**
   * Returns the checker of the component, made on first use.
   */
  public static SpellingChecker getChecker(JTextComponent component, PropertiesSource settings) {
    SpellingChecker checker = (SpellingChecker) component.getClientProperty(SpellingChecker.class);
    if (checker == null) {
      checker = new SpellingChecker(component, settings);
      component.putClientProperty(SpellingChecker.class, checker);
    }
    return checker;
  }

  /**
   * Opens the lexicons stored under prefix1 to prefixcount; one that cannot be read is left out.
   */
  protected void addLexicons(PropertiesSource settings, String prefix, int count) {
    for (int i = 1; i <= count; i++) {
      String lexicon = settings.getPropertyAsString(prefix + i);
      try {
        lexicons.addElement(new FileTextLexicon(lexicon.substring(0, lexicon.indexOf(',')), LANGUAGE));
      } catch (IOException e) {
        System.err.println("Cannot read the lexicon " + lexicon + ": " + e);
      }
    }
  }

  /**
   * Tells whether one of the lexicons holds the word.
   */
  public boolean isCorrect(String word) {
    for (Enumeration e = lexicons.elements(); e.hasMoreElements(); ) {
      if (((FileTextLexicon) e.nextElement()).findWord(word))
        return true;
    }
    return false;
  }

  /**
   * Marks the misspelt words of the component's text, word by word within each piece of text of
   * the document, in place of the marks of the last check.
   *
   * @return the number of misspelt words
   */
  public int check() {
    removeMarks();
    try {
      checkElement(component.getDocument().getDefaultRootElement());
    } catch (BadLocationException e) {
      System.err.println("Cannot check the spelling: " + e);
    }
    return marks.size();
  }

  protected void checkElement(Element element) throws BadLocationException {
    if (!element.isLeaf()) {
      for (int i = 0; i < element.getElementCount(); i++)
        checkElement(element.getElement(i));
      return;
    }
    int offset = element.getStartOffset();
    String text = component.getDocument().getText(offset, element.getEndOffset() - offset);
    BreakIterator words = BreakIterator.getWordInstance();
    words.setText(text);
    for (int start = words.first(), end = words.next(); end != BreakIterator.DONE;
         start = end, end = words.next()) {
      String word = text.substring(start, end);
      if (Character.isLetter(word.charAt(0)) && !isCorrect(word))
        marks.addElement(component.getHighlighter().addHighlight(offset + start, offset + end, MARK));
    }
  }

  protected void removeMarks() {
    for (Enumeration e = marks.elements(); e.hasMoreElements(); )
      component.getHighlighter().removeHighlight(e.nextElement());
    marks.removeAllElements();
  }

  /**
   * Checks the component now and again after each change of its text, until stop.
   */
  public void start() {
    component.getDocument().removeDocumentListener(this);
    component.getDocument().addDocumentListener(this);
    started = true;
    check();
  }

  /**
   * Stops checking the component and takes its marks away.
   */
  public void stop() {
    component.getDocument().removeDocumentListener(this);
    started = false;
    removeMarks();
  }

  public void insertUpdate(DocumentEvent event) {
    checkLater();
  }

  public void removeUpdate(DocumentEvent event) {
    checkLater();
  }

  public void changedUpdate(DocumentEvent event) {
  }

  /**
   * Checks once the change is over: the highlighter is not changed while the document is. A
   * check still waiting when the checker is stopped marks nothing.
   */
  protected void checkLater() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (started)
          check();
      }
    });
  }
}
