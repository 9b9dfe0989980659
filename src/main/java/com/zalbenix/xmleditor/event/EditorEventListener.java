package com.zalbenix.xmleditor.event;

import java.util.EventListener;

/**
 * Listens for changes of the editor's current document.
 */
public interface EditorEventListener extends EventListener {

  /**
   * Called when another document (or none) became the current one.
   */
  public void handleEditorEvent(EditorEvent ev);
}
