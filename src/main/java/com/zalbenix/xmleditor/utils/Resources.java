package com.zalbenix.xmleditor.utils;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.Messages;

import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The localized strings of the XML editor: one resource bundle per locale, loaded from the class
 * path by its base name ("XMLEditor"), and a default bundle that is asked when the bundle of the
 * current locale lacks a key. The single instance is the resources source the editor hands to the
 * shared dialogs, the chooser, the entity broker and the plug-ins.
 */
public class Resources implements ResourcesSource, Messages
{
  /**
   * The resources for each locale are stored in a hashtable.
   */
  private static Hashtable resourceBundles = new Hashtable();

  /**
   * The locale of the default resources, asked when a locale's bundle lacks a key.
   */
  private static Locale defaultLocale = null;

  /**
   * The singleton instance of this class.
   */
  private static Resources instance = new Resources();

  private Resources()
  {
  }

  /**
   * Returns the singleton instance of this class.
   */
  public static Resources getInstance()
  {
    return instance;
  }

  /**
   * Loads the bundle for the locale and makes it the default resources.
   *
   * @param locale the locale of the default resources
   * @param bundleName name of the ResourceBundle
   * @return false when the bundle cannot be loaded
   */
  public static boolean setDefaultResources(Locale locale, String bundleName)
  {
    if (!addResources(locale, bundleName))
    {
      return false;
    }
    defaultLocale = locale;
    return true;
  }

  /**
   * Adds a set of resources.
   *
   * @param locale Locale to add resources for
   * @param bundleName name of the ResourceBundle
   * @return true if the resources were added, false if they weren't
   */
  public static boolean addResources(Locale locale, String bundleName)
  {
    try
    {
      resourceBundles.put(locale, ResourceBundle.getBundle(bundleName, locale));
      return true;
    }
    catch (MissingResourceException e)
    {
      System.err.println("loading of properties file " + bundleName
                         + " for lang_country: " + locale.getLanguage()
                         + "_" + locale.getCountry() + " not found");
      return false;
    }
  }

  /**
   * Removes the resources of a locale. The default resources stay.
   *
   * @return true (always)
   */
  public static boolean removeResources(Locale locale)
  {
    if (!locale.equals(defaultLocale))
    {
      resourceBundles.remove(locale);
    }
    return true;
  }

  /**
   * Returns the string of the key for the current default locale, falling back to the default
   * resources; null when neither has it.
   */
  public static String getResourceString(String key)
  {
    return getResourceString(Locale.getDefault(), key);
  }

  /**
   * Returns the string of the key for the locale, falling back to the default resources; null
   * when neither has it.
   */
  public static String getResourceString(Locale locale, String key)
  {
    String value = lookup((ResourceBundle) resourceBundles.get(locale), key);

    if ((value == null) && (defaultLocale != null))
    {
      value = lookup((ResourceBundle) resourceBundles.get(defaultLocale), key);
    }
    return value;
  }

  /**
   * Returns the string of the key from the bundle with the given base name (for the current
   * default locale); the editor's own bundles are asked when that bundle is theirs or lacks the
   * key. Null when no bundle has it.
   */
  public static String getResourceString(String bundleName, String key)
  {
    String value = null;

    if (bundleName != null)
    {
      try
      {
        value = lookup(ResourceBundle.getBundle(bundleName, Locale.getDefault()), key);
      }
      catch (MissingResourceException e)
      {
        value = null;
      }
    }
    if (value == null)
    {
      value = getResourceString(key);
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
    return XmlEditorSettings.getInstance();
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
