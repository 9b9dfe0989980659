package com.zalbenix.ui;

/**
 * In order to integrate into the user interface event handling system,
 * classes that can take action when an event refreshes the look and feel of
 * the UI should implement this interface.
 */
public interface LookAndFeelListener
{
  /**
   * Method that is called just before the look and feel is switched.
   */
  public void beforeLAFAction();

  /**
   * Method that is called when the look and feel has been switched, to resync the UI with it.
   */
  public void afterLAFAction();
}
