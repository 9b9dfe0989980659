package com.zalbenix.utils;

import com.zalbenix.share.utils.ResourcesSource;

import java.util.Locale;

/**
 * The Messages view of a ResourcesSource: every string is looked up in the source.
 */
public class LocalizedStrings implements Messages {

  private ResourcesSource resources;

  /**
   * @param resources the source of the strings
   */
  public LocalizedStrings(ResourcesSource resources) {
    this.resources = resources;
  }

  public String getString(String key) {
    return resources.getResourceAsString(key);
  }

  public String getMessage(String key) {
    return resources.getResourceAsString(key);
  }

  public String getLocalizedString(Locale locale, String key) {
    return resources.getResourceAsString(locale, key);
  }

  public String getString(Locale locale, String key) {
    return resources.getResourceAsString(locale, key);
  }
}
