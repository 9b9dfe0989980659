package com.zalbenix.utils;

import gnu.regexp.CharIndexed;

/**
 * This class is an adapter class allowing PrintableText to be used by
 * gnu.regexp.CharIndexed
 * @see gnu.regexp.CharIndexed
 */
class CharIndexedAdapter implements CharIndexed {
  private PrintableText text;
  private int offset;

  public CharIndexedAdapter(PrintableText text, int offset) {
    this.text = text;
    this.offset = offset;
  }

  public char charAt(int index) {
    return ((offset + index) < text.getLength()) ? text.charAt(offset + index) : '\uffff';
  }

  public boolean isValid() {
    return offset < text.getLength();
  }

  public boolean move(int charCount) {
    // Advances the offset even when the result is out of range, so later calls see the moved
    // position.
    return (offset += charCount) < text.getLength();
  }
}
