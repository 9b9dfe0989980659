package com.zalbenix.xmleditor.utils;

import com.zalbenix.utils.MessageBundle;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The XML editor's strings as its dialogs and loaders ask for them: static look-ups by key in the
 * editor's resource bundle ("XMLEditor", the bundle the editor's {@link Resources} load at
 * start), and the same strings handed on as the shared types the shared panels and the chooser
 * take.
 */
public class Messages
{
  /**
   * The base name of the editor's resource bundle.
   */
  private static final String BUNDLE_NAME = "XMLEditor";

  /**
   * The single instance, for the dialogs that look their labels up through an instance.
   */
  private static Messages instance = new Messages();

  private Messages()
  {
  }

  /**
   * Returns the single instance.
   */
  public static Messages getInstance()
  {
    return instance;
  }

  /**
   * Returns the string of the key for the current default locale; null when the bundle lacks it.
   */
  public static String getString(String key)
  {
    return getString(Locale.getDefault(), key);
  }

  /**
   * Returns the string of the key for the locale; null when the bundle lacks it.
   */
  public static String getString(Locale locale, String key)
  {
    try
    {
      return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }

  /**
   * Returns the message of the key for the current default locale; null when the bundle lacks
   * it.
   */
  public static String getMessage(String key)
  {
    return getString(key);
  }

  /**
   * Returns the message of the key for the locale; null when the bundle lacks it.
   */
  public static String getMessage(Locale locale, String key)
  {
    return getString(locale, key);
  }

  /**
   * Returns the editor's strings as the shared panels and dialogs take them.
   */
  public static com.zalbenix.utils.Messages getMessages()
  {
    return getBundle();
  }

  /**
   * Returns the editor's bundle for the current default locale.
   */
  public static MessageBundle getBundle()
  {
    return new MessageBundle(BUNDLE_NAME, Locale.getDefault());
  }

  /**
   * Returns the string of the key for the current default locale; null when the bundle lacks it.
   */
  public String lookup(String key)
  {
    return getString(key);
  }

  /**
   * Returns the text of the key for the current default locale; null when the bundle lacks it.
   */
  public String getText(String key)
  {
    return getString(key);
  }
}
