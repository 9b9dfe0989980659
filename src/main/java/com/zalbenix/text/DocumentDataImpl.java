/*
 * Keeps the data of an open document in plain fields filled through setters, with no checks or
 * copying. The chosen resource also gives the title, the plug-in name and the file info, and
 * getFile reads the same field as getSourceFile.
 */
package com.zalbenix.text;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.url.FileInfo;
import com.zalbenix.utils.EditorOperationsBase;
import com.zalbenix.utils.SourceFile;
import com.zalbenix.xml.entityresolvers.EntityBroker;

/**
 * The data of a document opened from a chosen resource.
 */
public class DocumentDataImpl implements DocumentData
{
  /**
   * While this is null, getTitle and getPlugInDocumentData return an empty string and getFileInfo
   * returns null.
   */
  protected ChosenResource chosenResource;
  protected EntityBroker entityResolver;
  protected SourceFile sourceFile;
  protected boolean modified;
  protected EditorOperationsBase settings;

  public DocumentDataImpl()
  {
  }

  public ChosenResource getChosenResource()
  {
    return chosenResource;
  }

  public void setChosenResource(ChosenResource chosenResource)
  {
    this.chosenResource = chosenResource;
  }

  public EntityBroker getEntityResolver()
  {
    return entityResolver;
  }

  public void setEntityResolver(EntityBroker entityResolver)
  {
    this.entityResolver = entityResolver;
  }

  public SourceFile getSourceFile()
  {
    return sourceFile;
  }

  public void setSourceFile(SourceFile sourceFile)
  {
    this.sourceFile = sourceFile;
  }

  public SourceFile getFile()
  {
    // Shares the sourceFile field with getSourceFile, so setSourceFile changes what both return.
    return sourceFile;
  }

  public void setModified(boolean modified)
  {
    this.modified = modified;
  }

  /**
   * The presentation string of the chosen resource (its system id without
   * user name and password), or an empty title for a new document.
   */
  public String getTitle()
  {
    return chosenResource == null ? "" : chosenResource.getPresentationString();
  }

  public String getPlugInDocumentData()
  {
    // The plug-in name is the title, so a document with no chosen resource gets an empty name.
    return getTitle();
  }

  public FileInfo getFileInfo()
  {
    // The chosen resource itself serves as the file info and is returned as it is.
    return chosenResource;
  }

  public EditorOperationsBase getSettings()
  {
    return settings;
  }

  public void setSettings(EditorOperationsBase settings)
  {
    this.settings = settings;
  }
}
