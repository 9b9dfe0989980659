package com.zalbenix.csseditor.panel;

/**
 * A panel of the CSS editor that edits properties of the current declaration.
 */
public interface StyleTab
{
  /**
   * Shows the values of the current declaration.
   */
  public void update();

  /**
   * Puts the edits of the panel into the current declaration.
   * @return false when the edits cannot be taken (the panel then stays)
   */
  public boolean unload();

  public void setEnabled(boolean enabled);

  /**
   * Shows the labels of the current locale.
   */
  public void changeLocale();
}
