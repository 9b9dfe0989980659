package com.zalbenix.utils;

/**
 * Handler notified of an interruption signalled by a source
 * towards a target.
 */
public interface InterruptHandler {

  /**
   * Called with the object raising the interruption and the object it targets.
   */
  public void interrupt(Object source, Object target);
}
