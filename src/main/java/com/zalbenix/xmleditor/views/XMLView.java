package com.zalbenix.xmleditor.views;

/**
 * Implemented by views that may allow text to be inserted
 * at their sides.
 *
 */

public interface XMLView{
  public boolean allowLeft();
  public boolean allowRight();
}
