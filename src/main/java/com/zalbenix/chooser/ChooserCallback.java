package com.zalbenix.chooser;

/**
 * An interface for implementing chooser callbacks.
 */
public interface ChooserCallback {

  public void prepare();

  public void release();
}
