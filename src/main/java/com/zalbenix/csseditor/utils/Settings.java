package com.zalbenix.csseditor.utils;

import com.zalbenix.utils.FileToUrl;

import java.io.IOException;

/**
 * The settings of the CSS editor, kept in the file "csseditor.ini" in the editor's settings
 * directory. Every key the editor reads gets its default here, so that a first start (without a
 * settings file) finds a value for each of them.
 */
public class Settings extends com.zalbenix.utils.Settings
{
  /**
   * Name of the settings file in the settings directory.
   */
  public static final String INI_FILENAME = "csseditor.ini";

  private static Settings sharedInstance = null;

  /**
   * Returns the single instance, creating it with the defaults on first use.
   */
  public static Settings instance()
  {
    return getInstance();
  }

  /**
   * Returns the single instance, creating it with the defaults on first use.
   */
  public static Settings getInstance()
  {
    if (sharedInstance == null)
    {
      sharedInstance = new Settings();
      sharedInstance.defaultProperties();
    }
    return sharedInstance;
  }

  /**
   * Returns the full name of the settings file.
   */
  public static String getPropertiesFile()
  {
    return FileToUrl.getSettingsDir("csseditor") + INI_FILENAME;
  }

  /**
   * Reads the settings file; without one (or when it cannot be read) every key has its default.
   */
  public void loadProperties()
  {
    try
    {
      loadProperties(getPropertiesFile());
    }
    catch (IOException e)
    {
      defaultProperties();
      System.err.println("INI File not found, using defaults.");
    }
  }

  /**
   * Writes the settings file.
   */
  public void saveProperties()
  {
    try
    {
      saveProperties(getPropertiesFile(), Resources.getResourceString("TITLE"));
    }
    catch (IOException e)
    {
      System.err.println("Could not save INI File: " + e);
    }
  }

  /**
   * Gives every key without a value its default.
   */
  protected void processProperties()
  {
    initString("csseditor.mode", "CSS 2");
    initString("csseditor.laf", "");
    initBoolean("csseditor.display.import", FALSE);
    initBoolean("csseditor.display.directory", FALSE);
    initBoolean("csseditor.display.namespace", FALSE);
    initBoolean("csseditor.display.preview", FALSE);
    initBoolean("csseditor.ini.remember.position", TRUE);
    initInt("csseditor.main.width", 800);
    initInt("csseditor.main.height", 600);
    initInt("csseditor.main.x", -1);
    initInt("csseditor.main.y", -1);
    initInt("csseditor.vsplit", 200);
    initInt("csseditor.hsplit", 250);
    initInt("csseditor.import.width", 300);
    initInt("csseditor.import.height", 300);
    initInt("csseditor.import.x", -1);
    initInt("csseditor.import.y", -1);
    initInt("csseditor.directory.width", 300);
    initInt("csseditor.directory.height", 400);
    initInt("csseditor.directory.x", -1);
    initInt("csseditor.directory.y", -1);
    initBoolean("csseditor.directory.recursion", FALSE);
    initString("csseditor.directory.path", System.getProperty("user.home"));
    initInt("csseditor.namespace.width", 300);
    initInt("csseditor.namespace.height", 300);
    initInt("csseditor.namespace.x", -1);
    initInt("csseditor.namespace.y", -1);
    initInt("csseditor.preview.width", 400);
    initInt("csseditor.preview.height", 300);
    initInt("csseditor.preview.x", -1);
    initInt("csseditor.preview.y", -1);
    initString("plugindirs", "");
    initString("xml.catalog.files", "");
    initString("extbackup", ".bak");
    initBoolean("dobackup", FALSE);
    initInt("endoflinetype", -1);
    initBoolean("CSS_SHOW_PARSER_WARNING", TRUE);
  }
}
