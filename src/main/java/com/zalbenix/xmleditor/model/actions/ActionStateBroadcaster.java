package com.zalbenix.xmleditor.model.actions;

import com.zalbenix.utils.ClipboardSupport;
import com.zalbenix.utils.ClipboardUtils;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Keeps the editor's user-interface state (the XMLEditor state numbers: document loaded, created,
 * none, source view, ...) for the editing panes, and is the panes' clipboard listener: it hands
 * them the text on the system clipboard.
 */
public class ActionStateBroadcaster implements ClipboardSupport.ClipboardListener {

  private static ActionStateBroadcaster instance = new ActionStateBroadcaster();

  /**
   * The current user-interface state; 0 before the editor set one.
   */
  private int uiState = 0;

  private ActionStateBroadcaster() {
  }

  /**
   * Returns the single instance.
   */
  public static ActionStateBroadcaster getInstance() {
    return instance;
  }

  /**
   * Records the editor's new user-interface state.
   */
  public void setUIState(int state) {
    uiState = state;
  }

  /**
   * Returns the text on the system clipboard, or null when the clipboard holds no text or cannot
   * be read.
   */
  public String getClipboardText() {
    Transferable contents = ClipboardUtils.getContents(this);
    if (contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      return null;
    }
    try {
      return (String) contents.getTransferData(DataFlavor.stringFlavor);
    }
    catch (Exception e) {
      return null;
    }
  }
}
