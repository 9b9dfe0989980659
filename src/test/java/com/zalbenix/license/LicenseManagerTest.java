/*
 * Checks that LicenseManager refuses absent, blank, garbled and invented licences, with the
 * refusal shown as a NumberFormatException, and that it never reports the program as licensed in
 * these cases. Before each test, LicenseTestHome.setUp points the user home at a temporary folder
 * and deletes any licence file there, so readLicense starts with nothing stored. The store helper
 * writes raw text into that file for the tests that read a licence back.
 */
package com.zalbenix.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.zalbenix.utils.Base64;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * LicenseManager refuses a missing, a malformed and a made-up licence.
 */
public class LicenseManagerTest
{
  /** A licence key in the key format, made up for the test. */
  private static final String MADE_UP_KEY = "ABCD-EFGH-JKLM-NPQR-STUV-WXYZ-abcd-efgh";

  /**
   * Path of the licence file inside the temporary home; store writes it and setUp deletes it again
   * before the next test.
   */
  private File licenseFile;

  @Before
  public void setUp() throws IOException
  {
    licenseFile = LicenseTestHome.setUp();
  }

  @Test
  public void refusesMissingLicense()
  {
    // With no file stored, readLicense gives null and isLicensed gives false.
    assertNull(LicenseManager.readLicense());
    assertFalse(LicenseManager.isLicensed());
    // Null, empty and whitespace-only text must each raise NumberFormatException from
    // checkLicense.
    assertRefused(null);
    assertRefused("");
    assertRefused("   ");
  }

  @Test
  public void refusesMalformedLicense() throws IOException
  {
    assertRefused("not a license!");
    assertRefused("%%%%");
    assertRefused("QUJD");

    // A comment line, a blank line and padded text that is no licence; the manager must still
    // report unlicensed.
    store("#license\n\n  not a license!  \n");
    assertFalse(LicenseManager.isLicensed());
  }

  @Test
  public void refusesMadeUpLicense() throws IOException
  {
    // Base64 of key-shaped text followed by a name, so the input decodes but does not carry a real
    // key.
    String madeUp = Base64.encode(MADE_UP_KEY + "John Smith");
    assertRefused(madeUp);
    assertRefused(MADE_UP_KEY);

    store("# license\n" + madeUp + "\n");
    // The line after the comment comes back unchanged from readLicense, yet isLicensed still says
    // no.
    assertEquals(madeUp, LicenseManager.readLicense());
    assertFalse(LicenseManager.isLicensed());
  }

  @Test
  public void refusesMadeUpKey()
  {
    LicenseKey key = new LicenseKey();
    try
    {
      // unscrambleKey then loadKey must throw NumberFormatException; returning normally reaches
      // fail.
      key.loadKey(LicenseKey.unscrambleKey(MADE_UP_KEY));
      fail("made-up key loaded");
    }
    catch (NumberFormatException exc)
    {
      // refused
    }
  }

  @Test
  public void refusesUnlicensedOrExpiredApplication()
  {
    LicenseKey key = new LicenseKey();
    // A fresh key licenses no module.
    assertFalse(LicenseManager.isModuleLicensed(key, 0));

    key.setLicenseMode(0, LicenseKey.MODE_SINGLE);
    // The expiry index points at slot 1, which holds no date yet; after a date is set there,
    // module 0 is still refused.
    key.setExpDateIndex(0, 1);
    assertFalse(LicenseManager.isModuleLicensed(key, 0));

    key.setExpDate(1, new ExpDate(2000, 1, 31));
    assertFalse(LicenseManager.isModuleLicensed(key, 0));
  }

  private void store(String text) throws IOException
  {
    // The temporary home may not hold the licence folder yet, so it is created first.
    licenseFile.getParentFile().mkdirs();
    FileWriter writer = new FileWriter(licenseFile);
    writer.write(text);
    writer.close();
  }

  private static void assertRefused(String licence)
  {
    try
    {
      // Returning normally means the text was accepted; the AssertionError from fail is not a
      // NumberFormatException, so it is not caught below.
      LicenseManager.checkLicense(licence);
      fail("license accepted: " + licence);
    }
    catch (NumberFormatException exc)
    {
      // refused
    }
  }
}
