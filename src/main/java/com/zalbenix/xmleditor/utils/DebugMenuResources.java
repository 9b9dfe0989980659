package com.zalbenix.xmleditor.utils;

import com.zalbenix.utils.ResourceMenuFactory;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.JMenuItem;

/**
 * A resource factory for the "debug" menu.
 *
 */
public class DebugMenuResources extends ResourceMenuFactory {
	
  /**
   * Constructor
   */
  public DebugMenuResources (Locale locale, Hashtable menuKeys, Hashtable accelKeys) {
    super (locale, menuKeys, accelKeys);
  }
  
  /**
   * Constructor using default locale.
   */
  public DebugMenuResources (Hashtable menuKeys, Hashtable accelKeys, Hashtable iconKeys) {
    this (Locale.getDefault (), menuKeys, accelKeys, iconKeys);
  }
  
  /**
   * Constructor
   */
  public DebugMenuResources (Locale locale, Hashtable menuKeys, Hashtable accelKeys, Hashtable iconKeys) {
    super (locale, menuKeys, accelKeys, iconKeys);
  }
  
  /** 
   * Resolve the resource string using the current base name.
   */  
  protected String resolveResourceString (String key) {
    String r;
    try {
      // A missing key yields null instead of an exception, so findResourceUrl then returns null.
      r = Resources.getResourceString (baseName, key);
    }
    catch (MissingResourceException e) {
      r = null;
    }
    return r;
  }
  
  /** 
   * Return the URL for a resource. This implementation checks if it can find the resource in the
   * base resources.
   */
  protected URL findResourceUrl (String key) {
    String name = resolveResourceString (key);
    if (name != null) {
      // Class.getResource resolves the name relative to this class's package unless it starts with
      // "/".
      return getClass ().getResource (name);
    }
    return null;
  }
  
  
  
  /** 
   * Create the debug menu item
   */
  public JMenuItem createDebugMenuItem () {
    // "debug" is the resource key that describes this menu item.
    return createMenuItem ("debug");
  }
}
