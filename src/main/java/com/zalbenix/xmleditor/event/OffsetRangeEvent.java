package com.zalbenix.xmleditor.event;

import java.util.EventObject;

/** An event that gives a start and an end offset */
public class OffsetRangeEvent extends EventObject {

  private int start;
  private int end;

  /** The constructor is given the start & end offset. */
  public OffsetRangeEvent(int start, int end) {
    // A fresh Object is the event source, so getSource identifies no real sender.
    super(new Object());
    // Offsets are stored as given; start is not checked to be at most end.
    this.start = start;
    this.end = end;
  }

  public int getEndOffset() {
    return end;
  }

  public int getStartOffset() {
    return start;
  }
}
