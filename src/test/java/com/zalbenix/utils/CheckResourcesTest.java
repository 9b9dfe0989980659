/*
 * Runs CheckResources.main with System.out and System.err captured in byte buffers, then searches
 * the captured text for report lines. The three arguments are a bundle base name, a resource path
 * prefix and a file suffix. The last test changes only the suffix, to one for which it expects
 * fewer than two languages.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * CheckResources on the test bundles com/zalbenix/utils/checkresources_en and _de, where the German
 * one lacks a key.
 */
public class CheckResourcesTest {

  private PrintStream out;

  private PrintStream err;

  private ByteArrayOutputStream printed = new ByteArrayOutputStream();

  private ByteArrayOutputStream errors = new ByteArrayOutputStream();

  /**
   * The original streams are saved before the swap; the replacements autoflush, so the whole
   * report is in the buffers when main returns.
   */
  @Before
  public void capture() {
    out = System.out;
    err = System.err;
    System.setOut(new PrintStream(printed, true));
    System.setErr(new PrintStream(errors, true));
  }

  /**
   * Restored after every test; otherwise all later output would go into this test's buffers.
   */
  @After
  public void restore() {
    System.setOut(out);
    System.setErr(err);
  }

  @Test
  public void reportsTheKeyMissingInOneLanguage() {
    CheckResources.main(new String[] {"com.zalbenix.utils.checkresources", "com/zalbenix/utils/checkresources_", ".properties"});

    String report = printed.toString();
    // Either line end is accepted, because the platform separator decides which one println
    // writes.
    assertTrue(report, report.contains("missed key: save\n") || report.contains("missed key: save\r\n"));
    assertFalse(report, report.contains("missed key: open"));
    assertTrue(report, report.contains("Finished CheckResources"));
  }

  @Test
  public void reportsAMenuValueThatDiffers() {
    CheckResources.main(new String[] {"com.zalbenix.utils.checkresources", "com/zalbenix/utils/checkresources_", ".properties"});

    assertTrue(errors.toString(), errors.toString().contains("imageSuffix differs: saveImage"));
  }

  @Test
  public void hasNothingToCheckWithoutTwoLanguages() {
    CheckResources.main(new String[] {"com.zalbenix.utils.checkresources", "com/zalbenix/utils/checkresources_", "_none.properties"});

    assertTrue(printed.toString().contains("Sorry, nothing much to check."));
  }
}
