package com.zalbenix.license;

/**
 * Receives the user name found in a license key.
 */
public interface UserFoundListener
{
  public void onUserFound(String name);
}
