/*
 * Stand-in for com.wintertree.ssce.FileTextLexicon, the text-file lexicon of the Wintertree
 * Sentry Spelling Checker Engine, which no registry serves. Only the members the editor calls
 * are here: the constructor the lexicon preferences (xmleditor.dialogs.panels.LexiconPanel) and
 * the spelling checker (text.spellingchecker.SpellingChecker) call, which opens the lexicon file,
 * one word a line, and makes an empty one when the file does not exist yet; and the look-up of a
 * word with which the spelling checker tells a misspelt word.
 */
package com.wintertree.ssce;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

public class FileTextLexicon {

  /** The words of the lexicon */
  protected Hashtable words = new Hashtable();

  /** The language of the words */
  protected int language;

  /**
   * Opens the text lexicon in the file, making the file when it does not exist.
   *
   * @param fileName the lexicon file
   * @param language the language of its words
   * @throws IOException when the file can be neither read nor made
   */
  public FileTextLexicon(String fileName, int language) throws IOException {
    this.language = language;
    File file = new File(fileName);
    if (!file.exists()) {
      new FileOutputStream(file).close();
      return;
    }
    BufferedReader reader = new BufferedReader(new FileReader(file));
    try {
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        String word = line.trim();
        if (word.length() > 0)
          words.put(word, word);
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Tells whether the lexicon holds the word, as written or in lower case (a word that starts a
   * sentence).
   */
  public boolean findWord(String word) {
    return words.containsKey(word) || words.containsKey(word.toLowerCase());
  }
}
