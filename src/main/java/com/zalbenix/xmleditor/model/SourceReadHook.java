package com.zalbenix.xmleditor.model;

/**
 * Tells that the text of a document has been read into a source view (see
 * {@link PaneConverter#fillSourcePane}), which happens on a thread of its own: the reads
 * completed are counted, and whoever waits for the next one is woken.
 */
public class SourceReadHook {

  /** The number of source reads completed */
  private static int completedReads = 0;

  /**
   * Called when a source read has been completed.
   */
  public static synchronized void readCompleted() {
    completedReads++;
    SourceReadHook.class.notifyAll();
  }

  /**
   * The number of source reads completed so far.
   */
  public static synchronized int getCompletedReads() {
    return completedReads;
  }

  /**
   * Waits until more than the given number of reads have been completed, or the time is over.
   *
   * @param count the number of reads completed before the awaited one
   * @param timeout the longest wait in milliseconds
   * @return true when the read was completed in time
   */
  public static synchronized boolean waitForRead(int count, long timeout)
    throws InterruptedException {
    long end = System.currentTimeMillis() + timeout;
    while (completedReads <= count) {
      long left = end - System.currentTimeMillis();
      if (left <= 0)
        return false;
      SourceReadHook.class.wait(left);
    }
    return true;
  }
}
