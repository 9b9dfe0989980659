package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.url.FileInfo;
import com.zalbenix.utils.EditorOperationsBase;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.EntityBroker;

/**
 * What the editor keeps about an open document beside its model: where it
 * came from, the resolver that reads and writes it, and its title.
 */
public interface DocumentData
{
  public ChosenResource getChosenResource();

  public void setChosenResource(ChosenResource chosenResource);

  public EntityBroker getEntityResolver();

  public void setEntityResolver(EntityBroker entityResolver);

  public SourceFile getSourceFile();

  public void setSourceFile(SourceFile sourceFile);

  /** The file the document is saved to (its source file), or null when it has none. */
  public SourceFile getFile();

  /** Sets whether the document holds changes not yet saved. */
  public void setModified(boolean modified);

  /** The title shown for the document. */
  public String getTitle();

  /** The name a plug-in document gets for this document. */
  public String getPlugInDocumentData();

  /** Where the document comes from (system and public id, category): its chosen resource. */
  public FileInfo getFileInfo();

  /** The document's own settings (its document preferences), or null while none were made. */
  public EditorOperationsBase getSettings();

  public void setSettings(EditorOperationsBase settings);
}
