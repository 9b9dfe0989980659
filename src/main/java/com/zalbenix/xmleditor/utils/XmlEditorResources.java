package com.zalbenix.xmleditor.utils;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.util.Locale;

/**
 * The XML editor's strings and settings as one resources source, for the chooser, the plug-ins
 * and the other shared classes: the strings come from the editor's resource bundles (Resources),
 * the settings are the editor's settings.
 */
public class XmlEditorResources implements ResourcesSource {

  private static XmlEditorResources instance = new XmlEditorResources();

  protected XmlEditorResources() {
  }

  /**
   * Returns the single instance.
   */
  public static XmlEditorResources getInstance() {
    return instance;
  }

  public String getResourceAsString(Locale locale, String key) {
    return Resources.getResourceString(locale, key);
  }

  public String getResourceAsString(String key) {
    return Resources.getResourceString(key);
  }

  public PropertiesSource getProperties() {
    return XmlEditorSettings.getInstance();
  }
}
