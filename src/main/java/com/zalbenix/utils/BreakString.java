package com.zalbenix.utils;

import java.util.Enumeration;

/**
 * Breaks a string into tokens at any of the given delimiter characters, the way a
 * StringTokenizer does: runs of delimiters give no empty tokens.
 */
public class BreakString extends StringTokenizerHelper {

  /**
   * @param input the string to break
   * @param delimiters the delimiter characters
   */
  public BreakString(String input, String delimiters) {
    super(input, delimiters);
  }

  /**
   * @return the tokens of the input string
   */
  public Enumeration result() {
    return getTokens();
  }

  /**
   * Breaks another string; the given input and delimiters stay in effect for later calls.
   * @param input the string to break
   * @param delimiters the delimiter characters
   * @return the tokens of the given string
   */
  public Enumeration result(String input, String delimiters) {
    return getTokensWith(input, delimiters);
  }
}
