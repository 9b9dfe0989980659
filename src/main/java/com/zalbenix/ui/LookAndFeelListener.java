package com.zalbenix.ui;

/**
 * In order to integrate into the user interface event handling system,
 * classes that can take action when an event refreshes the look and feel of
 * the UI should implement this interface.
 */
public interface LookAndFeelListener
{
  /**
   * Method that is called when we need to resync the UI with the look and
   * feel.
   */
  public void refreshUi();

  /**
   * Method that is called when the look and feel of this UI is refreshed.
   */
  public void onRefresh();
}
