package com.zalbenix.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages read from a properties resource bundle. A key the bundle lacks gives the key itself.
 */
public class MessageBundle implements Messages {

  private String baseName;
  private ResourceBundle bundle;

  /**
   * @param baseName the base name of the bundle, e.g. "XMLEditor"
   * @param locale the locale of the strings returned by getString and getMessage
   */
  public MessageBundle(String baseName, Locale locale) {
    this.baseName = baseName;
    this.bundle = ResourceBundle.getBundle(baseName, locale);
  }

  public String getString(String key) {
    return lookup(bundle, key);
  }

  public String getMessage(String key) {
    return getString(key);
  }

  public String getLocalizedString(Locale locale, String key) {
    return lookup(ResourceBundle.getBundle(baseName, locale), key);
  }

  public String getString(Locale locale, String key) {
    return getLocalizedString(locale, key);
  }

  private static String lookup(ResourceBundle bundle, String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
