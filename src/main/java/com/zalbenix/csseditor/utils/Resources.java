package com.zalbenix.csseditor.utils;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.Messages;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localized strings of the CSS editor: one resource bundle per locale, loaded from the class
 * path by its base name ("CSSEditor"), and a default bundle that is asked when the bundle of the
 * current locale lacks a key. The single instance is the resources source the editor hands to the
 * shared dialogs (history, chooser, entity broker, about box).
 */
public class Resources implements ResourcesSource, Messages
{
  /**
   * The bundles by locale.
   */
  private static Hashtable resourceBundles = new Hashtable();
  private static Locale defaultLocale = null;
  private static Resources instance = new Resources();

  private Resources()
  {
  }

  /**
   * Returns the single instance.
   */
  public static Resources getInstance()
  {
    return instance;
  }

  /**
   * Loads the bundle of the locale and makes it the default bundle.
   * @return false when the bundle cannot be loaded
   */
  public static boolean setDefaultResources(Locale locale, String bundleName)
  {
    if (addResources(locale, bundleName) == false)
    {
      return false;
    }
    defaultLocale = locale;
    return true;
  }

  /**
   * Loads the bundle of the locale.
   * @return false when no bundle for the locale (or a more general one) can be loaded
   */
  public static boolean addResources(Locale locale, String bundleName)
  {
    try
    {
      ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
      resourceBundles.put(locale, bundle);
      return true;
    }
    catch (MissingResourceException e)
    {
      return false;
    }
  }

  /**
   * Returns the string of the key for the default locale, or null when no bundle has it.
   */
  public static String getResourceString(String key)
  {
    return getResourceString(Locale.getDefault(), key);
  }

  /**
   * Returns the string of the key for the locale, falling back to the default bundle; null when
   * neither has it.
   */
  public static String getResourceString(Locale locale, String key)
  {
    String value = lookup((ResourceBundle)resourceBundles.get(locale), key);

    if ((value == null) && (defaultLocale != null))
    {
      value = lookup((ResourceBundle)resourceBundles.get(defaultLocale), key);
    }
    return value;
  }

  private static String lookup(ResourceBundle bundle, String key)
  {
    if ((bundle == null) || (key == null))
    {
      return null;
    }

    try
    {
      return bundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }

  /**
   * Returns the class-path resource whose path is the string of the key, or null.
   */
  public static URL getResource(Locale locale, String key)
  {
    String path = getResourceString(locale, key);

    if ((path == null) || (path.length() == 0))
    {
      return null;
    }
    return Resources.class.getResource(path);
  }

  public String getResourceAsString(Locale locale, String key)
  {
    return getResourceString(locale, key);
  }

  public String getResourceAsString(String key)
  {
    return getResourceString(key);
  }

  public PropertiesSource getProperties()
  {
    return Settings.instance();
  }

  public String getString(String key)
  {
    return getResourceString(key);
  }

  public String getLocalizedString(Locale locale, String key)
  {
    return getResourceString(locale, key);
  }

  public String getMessage(String key)
  {
    return getResourceString(key);
  }

  public String getString(Locale locale, String key)
  {
    return getResourceString(locale, key);
  }
}
