package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.DocumentData;
import com.zalbenix.xmleditor.model.EditableTextComponent;

/**
 * The panel that shows the open documents of the editor, one editing pane per document, each
 * under a document id. One document is the current (selected) one.
 */
public interface EditorPanel {

  /**
   * Told when the user closes a document in the panel (e.g. with the close button of its tab).
   */
  public interface CloseListener {

    /**
     * The user asked to close the document with the id.
     */
    public void closeDocument(int id);
  }

  /**
   * Adds the pane of a new document under the title.
   *
   * @param markModified whether the new document counts as changed (created or recovered)
   * @return the id of the document, negative when the pane could not be added
   */
  public int addPanel(EditableTextComponent pane, String title, boolean markModified);

  /**
   * Adds the pane of a new document, titled after its document data.
   *
   * @return the id of the document, negative when the pane could not be added
   */
  public int addPanel(EditableTextComponent pane, boolean markModified);

  /**
   * Shows the current document in another pane.
   *
   * @return the id of the document, negative when there is no current document
   */
  public int replacePanel(EditableTextComponent pane);

  /**
   * Removes the document with the id.
   */
  public void removePanel(int id);

  /**
   * Makes the document with the id the current one.
   */
  public void selectPanel(int id);

  /**
   * Returns the id of the current document, or -1.
   */
  public int getCurrentPanelID();

  /**
   * Returns the pane of the current document, or null.
   */
  public EditableTextComponent getCurrentEditingPane();

  public DocumentData getCurrentDocumentData();

  /**
   * Sets the document data of the current document; its title becomes the document's name.
   */
  public void setCurrentDocumentData(DocumentData data);

  /**
   * Returns the name of the current document, or null when there is none.
   */
  public String getCurrentDocumentFileName();

  public void setCurrentDocumentFileName(String fileName);

  public boolean isCurrentDocumentModified();

  public boolean isCurrentDocumentCommitted();

  /**
   * Switches the backing-store scroll mode of the document views on or off.
   */
  public void setBackingStoreEnabled(boolean enabled);

  public void setCloseListener(CloseListener listener);
}
