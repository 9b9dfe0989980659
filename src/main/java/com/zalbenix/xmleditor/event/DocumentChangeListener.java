/*
 * Receives a document change as an OffsetRangeEvent carrying start and end offsets.
 */
package com.zalbenix.xmleditor.event;

public interface DocumentChangeListener {
  void documentChanged(OffsetRangeEvent e);
}
