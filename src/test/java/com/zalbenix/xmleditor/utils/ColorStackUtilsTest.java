/*
 * Checks that ColorStackUtils.parseColor turns a colour name into its WebColors constant and a
 * six-digit hex string into the matching RGB Color.
 */
package com.zalbenix.xmleditor.utils;

import static org.junit.Assert.assertEquals;

import com.zalbenix.css.WebColors;

import java.awt.Color;

import org.junit.Test;

/**
 * Colour values: the named one and "#rrggbb".
 */
public class ColorStackUtilsTest {

  @Test
  public void namedAndHexColoursAreParsed() {
    assertEquals(WebColors.WEB_RED, ColorStackUtils.parseColor("red"));
    // The hex pairs ff, 80 and 00 give the red, green and blue values 255, 128 and 0.
    assertEquals(new Color(255, 128, 0), ColorStackUtils.parseColor("#ff8000"));
  }
}
