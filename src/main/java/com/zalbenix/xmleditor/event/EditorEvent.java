package com.zalbenix.xmleditor.event;

import java.util.EventObject;

/**
 * Tells that another document became the current one in the editor: the id of the document
 * panel that is now current, or a negative id when no document is left.
 */
public class EditorEvent extends EventObject {

  /**
   * The id of the current document panel; negative when no document is open.
   */
  protected int panelId;

  /**
   * @param source the object that changed the current document
   * @param panelId the id of the document that is now current, or -1 when there is none
   */
  public EditorEvent(Object source, int panelId) {
    super(source);
    this.panelId = panelId;
  }

  /**
   * Returns the id of the document panel that is now current, or a negative value when no
   * document is open.
   */
  public int getPanelId() {
    return panelId;
  }
}
