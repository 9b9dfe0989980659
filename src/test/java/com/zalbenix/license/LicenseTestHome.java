package com.zalbenix.license;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Points the user's home, where the licence is stored, at a temporary
 * folder for the licence tests (once per test run), and clears the
 * licence file there.
 */
class LicenseTestHome
{
  private static File home;

  static synchronized File setUp() throws IOException
  {
    if (home == null)
    {
      home = Files.createTempDirectory("license-test").toFile();
      home.deleteOnExit();
      System.setProperty("user.home", home.getPath());
    }

    File file = LicenseManager.getLicenseFile();
    if (file == null ||
      !file.getCanonicalPath().startsWith(home.getCanonicalPath()))
    {
      throw new IllegalStateException("license file not in the test folder: " + file);
    }
    if (file.exists() && !file.delete())
    {
      throw new IOException("cannot delete " + file);
    }
    return file;
  }
}
