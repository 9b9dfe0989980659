package com.zalbenix.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A variant on the PrintStream class that splits streams, also known as
 * a tee (sort of like a tee on a pipe).
 */
public class TeePrintStream extends PrintStream {
  // A dummy output stream for the superclass; all output goes to the
  // two print streams below.
  private static final OutputStream NULL_OUTPUT = new ByteArrayOutputStream(0);

  // The primary destination of all data.
  private PrintStream primary;
  // The secondary destination of all data.
  private PrintStream secondary;
  
  /**
   * Create a new PrintStream that prints to both of the specified print
   * streams.
   *
   * @param primary the primary destination of all data.
   * @param secondary the secondary destination of all data.
   */
  public TeePrintStream(PrintStream primary, PrintStream secondary) {
    // The superclass gets a throwaway sink; every method below writes to the two real streams
    // instead.
    super(NULL_OUTPUT);
    
    // Both streams are required; either one being null throws at construction.
    if (primary != null && secondary != null) {
      this.primary = primary;
      this.secondary = secondary;
    } else {
      throw new NullPointerException("Null print stream");
    }
  }
  
  /**
   * Flush the stream and check its error state.
   *
   * @return true if either the primary or secondary print stream has
   *      encountered an error.
   */
  public boolean checkError() {
    // Non-short-circuit |, so checkError (and its flush) runs on both streams even if the first
    // reports an error.
    return primary.checkError() | secondary.checkError();
  }
  
  /**
   * Close both the primary and secondary print streams.
   */
  public void close() {
    // The primary is closed first. If its close throws, the secondary is not closed.
    primary.close();
    secondary.close();
  }
  
  /**
   * Flush both the primary and secondary print streams.
   */
  public void flush() {
    // Flush order matches close order: primary, then secondary.
    primary.flush();
    secondary.flush();
  }
  
  /**
   * Print a single character.
   *
   * @param ch the character to print.
   */
  public void print(char ch) {
    primary.print(ch);
    secondary.print(ch);
  }
  
  /**
   * Print a single double-precision float.
   *
   * @param d the double to print.
   */
  public void print(double d) {
    primary.print(d);
    secondary.print(d);
  }
  
  /**
   * Print a single single-precision float.
   *
   * @param f the float to print.
   */
  public void print(float f) {
    primary.print(f);
    secondary.print(f);
  }
  
  /**
   * Print a single integer.
   *
   * @param i the integer to print.
   */
  public void print(int i) {
    primary.print(i);
    secondary.print(i);
  }
  
  /**
   * Print a single long integer.
   *
   * @param l the long integer to print.
   */
  public void print(long l) {
    primary.print(l);
    secondary.print(l);
  }
  
  /**
   * Print a single object.
   *
   * @param o the object to print.
   */
  public void print(Object o) {
    primary.print(o);
    secondary.print(o);
  }
  
  /**
   * Print a single string.
   *
   * @param s the string to print.
   */
  public void print(String s) {
    primary.print(s);
    secondary.print(s);
  }
  
  /**
   * Print a single boolean.
   *
   * @param b the boolean to print.
   */
  public void print(boolean b) {
    primary.print(b);
    secondary.print(b);
  }
  
  /**
   * Print an array of characters.
   *
   * @param a the array of characters to print.
   */
  public void print(char[] a) {
    primary.print(a);
    secondary.print(a);
  }
  
  /**
   * Terminate the current line on both print streams.
   */
  public void println() {
    primary.println();
    secondary.println();
  }
  
  /**
   * Print a single character and terminate the line.
   *
   * @param ch the character to print.
   */
  public void println(char ch) {
    primary.println(ch);
    secondary.println(ch);
  }
  
  /**
   * Print a single double-precision float.
   *
   * @param d the double to print.
   */
  public void println(double d) {
    primary.println(d);
    secondary.println(d);
  }
  
  /**
   * Print a single single-precision float.
   *
   * @param f the float to print.
   */
  public void println(float f) {
    primary.println(f);
    secondary.println(f);
  }
  
  /**
   * Print a single integer.
   *
   * @param i the integer to print.
   */
  public void println(int i) {
    primary.println(i);
    secondary.println(i);
  }
  
  /**
   * Print a single long integer.
   *
   * @param l the long integer to print.
   */
  public void println(long l) {
    primary.println(l);
    secondary.println(l);
  }
  
  /**
   * Print a single object.
   *
   * @param o the object to print.
   */
  public void println(Object o) {
    primary.println(o);
    secondary.println(o);
  }
  
  /**
   * Print a single string.
   *
   * @param s the string to print.
   */
  public void println(String s) {
    primary.println(s);
    secondary.println(s);
  }
  
  /**
   * Print a single boolean.
   *
   * @param b the boolean to print.
   */
  public void println(boolean b) {
    primary.println(b);
    secondary.println(b);
  }
  
  /**
   * Print an array of characters.
   *
   * @param a the array of characters to print.
   */
  public void println(char[] a) {
    primary.println(a);
    secondary.println(a);
  }
  
  /**
   * No-op. The print stream's error state should be set by the primary and
   * secondary print streams, not by any method in this class.
   */
  protected void setError() {}
  
  /**
   * Write the supplied integer to the print stream. Note that this only
   * writes one byte.
   *
   * @param i the single-byte value to be written.
   */
  public void write(int i) {
    // Each overload forwards the same call to both streams, always primary first.
    primary.write(i);
    secondary.write(i);
  }
  
  /**
   * Write a (possibly partial) byte array to the print stream.
   *
   * @param buf the buffer containing the bytes to be written.
   * @param offset the offset into buf where the data to be written
   *      begins.
   * @param len the number of bytes to print, starting from offset.
   */
  public void write(byte[] buf, int offset, int len) {
    // offset and len are passed through unchanged, so both streams receive the same slice of buf.
    primary.write(buf, offset, len);
    secondary.write(buf, offset, len);
  }
}
