package com.zalbenix.utils;

public class StringBufferUtil {
  /**
   * One scratch array shared by all callers. It grows but never shrinks, which is why getChars is
   * synchronized.
   */
  private static char[] chars = new char[100];
  /**
   * Get a String from StringBuffer, and be safe with the chars buffer
   */
  public static synchronized String getChars(StringBuffer buffer, int start, int end) {
    if (chars.length < (end - start))
      chars = new char[Math.max(end - start, chars.length * 2)];

    buffer.getChars(start,end, chars,0);
    return new String(chars,0,end-start);
  }
  /**
   * Returns first index of a char in the buffer
   */
  public static int indexOfChar(StringBuffer buffer, char ch, int start) {
    // Returns -1 when start is at or past the buffer length.
    for (; start < buffer.length(); start++)
     if (buffer.charAt(start) == ch) return start;
    return -1;
  }
  /**
   * Counts chars in buffer
   * @param buffer the buffer to count in
   * @param ch the char to count
   * @return the number of matches
   */
  public static int countChars(StringBuffer buffer, char ch) {
    int offset = 0;
    int len = buffer.length();
    int count = 0;
    while (offset < len)
      if (buffer.charAt(offset++) == ch) count++;
    return count;
  }
}
