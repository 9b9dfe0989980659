package com.zalbenix.license;

/**
 * Handles exiting the application.
 */
public interface ExitHandler
{
  public void exitApplication();
}
