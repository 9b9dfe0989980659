/*
 * Declares one place a catalog can be loaded from or saved to, with its labels, name, an int type
 * code, and IOException on failure.
 */
package com.zalbenix.ui;

import java.io.IOException;

public abstract interface CatalogSource
{
  public abstract boolean loadUrl(CatalogResolver resolver)
    throws IOException;
  
  public abstract String getBrowseLabel();
  
  public abstract int getType();
  
  public abstract String getName();
  
  public abstract boolean loadIntoTarget(SavePane savePane)
    throws IOException;
  
  public abstract String getButtonText();
  
  public abstract boolean submit(SavePane savePane)
    throws IOException;
}
