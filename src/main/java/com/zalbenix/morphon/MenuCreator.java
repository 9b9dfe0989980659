/*
 * Gives AbstractMenuCreator its strings and resource URLs from Resources for the locale held in
 * myLoc. A missing key becomes null instead of an exception, so getResource also returns null for
 * such keys.
 */
package com.zalbenix.morphon;

import com.zalbenix.utils.AbstractMenuCreator;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

public class MenuCreator
  extends AbstractMenuCreator {

  protected String getResourceString(String nm) {
    String str;
    try {
      str = Resources.getResourceString(myLoc, nm);
    } catch (MissingResourceException mre) {
      str = null;
    }
    return str; }
  
  protected URL getResource(String key) {
    String name = getResourceString(key);
    if (name != null) {
      // The looked-up string is used as a resource name, resolved relative to this class by
      // Class.getResource.
      return this.getClass().getResource(name);
    }
    return null;
  } // getResource

  public MenuCreator (Locale locale, Hashtable items, Hashtable itemlists) {
    super(locale, items, itemlists);
  } // constructor

} // MenuCreator
