package com.zalbenix.utils;

import java.util.StringTokenizer;

/**
 * This class contains helper functions for tokenizing strings.
 */
public class StringTokenizerHelper {

  private String input, delimiters;

  public StringTokenizerHelper(String input, String delimiters) {
    this.input = input;
    this.delimiters = delimiters;
  }

  private java.util.Vector tokenize() {
    // Get a new tokenizer
    StringTokenizer tokenizer;
    tokenizer = new StringTokenizer(input, delimiters);
    // Starts with capacity 10 and grows in steps of 10.
    java.util.Vector result = new java.util.Vector(10,10);
    // The count is taken up front, so exactly that many tokens are read.
    int tokens = tokenizer.countTokens();

    // Tokenize the string into the vector
    for(int i=0; i < tokens; i++) {
      result.addElement(tokenizer.nextToken());

    }

    return result;

  }

  /**
   * @return Enumeration contains all the tokenized strings
   */
  public java.util.Enumeration getTokens() {
    return tokenize().elements();
  }

  /**
   * Tokenizes the given input with the current delimiters
   * @param input the String to tokenize
   * @return Enumeration contains all the tokenized strings
   */
  public java.util.Enumeration getTokensFor(String input) {
    // The input is replaced permanently, so later getTokens calls use this new input.
    setInput(input);
    return tokenize().elements();
  }

  /**
   * Tokenizes the given input with the given delimiters
   * @param input the String to tokenize
   * @param delimiters String containing delimiter characters
   * @return Enumeration contains all the tokenized strings
   */
  public java.util.Enumeration getTokensWith(String input, String delimiters) {
    // Both the delimiters and the input stay in effect for later calls.
    setDelimiters(delimiters);
    setInput(input);
    return tokenize().elements();
  }

/**
 * Set delimiters to be used,
 * @param delimiters a String containing delimiters.
 */
  public void setDelimiters(String delimiters) {
    this.delimiters = delimiters ;
  }

/**
 * Set string to be tokenized,
 * @param inputString a String object to be tokenized.
 */
  public void setInput(String inputString) {
    this.input = inputString;
  }


}
