package com.zalbenix.text;

/**
 * The start-up check of the XML editor. It is called once, from
 * <code>XMLEditor.bigInit</code>, with an encoded argument, and the start
 * goes on after it returns.
 * <p>
 * What the check does is not in the sources: the argument is taken as it
 * is, and is not decoded here.
 */
public class StartupCheck
{
  /**
   * Runs the start-up check.
   *
   * @param data the encoded argument of the check
   */
  public static void check(String data)
  {
  }
}
