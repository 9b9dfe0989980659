package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;

/**
 * Opens the preferences of the CSS editor (the catalogs), through EditPreferencesAction, under
 * the name the menu of the current version uses.
 */
public class PreferencesAction extends EditPreferencesAction
{
  public PreferencesAction(CSSEditor editor)
  {
    super(editor);
    putValue(NAME, "preferencesaction");
  }
}
