package com.zalbenix.xmleditor.utils;

import com.zalbenix.utils.AbstractMenuCreator;

import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * This class extends the com.zalbenix.utils.AbstractMenuCreator class
 * to make its functionality available for the XMLEditor. It basically
 * directs resource retrieval to the utils.XMLEditorResources class.
 * If you want to use a different resource management system, you can
 * plug this in by overriding the getResource(String id) and
 * getResourceString(String id) methods.
 */

public class XMLEditorMenuCreator extends AbstractMenuCreator {

  /**
   * Looks the key up for myLoc in XMLEditorResources. A missing key returns null instead of
   * throwing.
   */
  protected String getResourceString(String name) {
    String result = null;
    try {
      result = XMLEditorResources.getResourceString(myLoc, name);
    } catch (MissingResourceException e) {
      // missing resources yield null
    }

    return result;
  }

  /**
   * The resource string is read as a path relative to this class. Null means no string is defined
   * or no resource was found.
   */
  protected URL getResource(String key) {
    String icon = getResourceString(key);
    if (icon != null) {
      return getClass().getResource(icon);
    }
    return null;
  }

  public XMLEditorMenuCreator(Locale locale, Hashtable labels, Hashtable actions) {
    super(locale, labels, actions);
  }

  public XMLEditorMenuCreator(Locale locale, Hashtable labels, Hashtable actions,
      Hashtable codes) {
    super(locale, labels, actions, codes);
  }
}
