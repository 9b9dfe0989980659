package com.zalbenix.text.event;

import com.zalbenix.share.event.XtendedMultipleEvent;

import java.util.EventListener;

/**
 * Is told about the edits of an editing pane's document, one call for
 * all the element changes of one edit.
 */
public interface EditListener extends EventListener
{
  public void handleMultipleEvent(XtendedMultipleEvent e);
}
