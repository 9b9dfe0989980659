/*
 * Keeps one catalog instance tied to editor settings. install creates it, registers it as a
 * property listener on the given settings and loads the system catalogs. After that, changes to
 * the override or file-list properties update it. getInstance returns null until install has run,
 * and later install calls do nothing, so the first settings object stays in use. Two static
 * helpers convert between a list of paths and one string joined by the platform path separator.
 */
package com.zalbenix.xml;

import com.arbortext.catalog.Catalog;
import com.zalbenix.utils.EditorOperationsBase;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Catalog singleton that reloads its catalogs when the catalog
 * settings change.
 */


public class XmlCatalogManager extends Catalog
  implements PropertyChangeListener
{

  private static XmlCatalogManager instance = null;
  private static boolean initialized = false;
  private static EditorOperationsBase settings = null;

  public static final String OVERRIDE_PROPERTY = "xml.catalog.override";
  public static final String FILES_PROPERTY = "xml.catalog.files";

  private XmlCatalogManager() {
    super();
    // Catalog files are parsed with the Xerces SAX parser, named by its class.
    setParserClass(org.apache.xerces.parsers.SAXParser.class.getName());
  }

  public String getCatalogFiles()
  {
    // Reads the file list from the settings passed to install, so install must have run first.
    return settings.getName(XmlCatalogManager.FILES_PROPERTY);
  }

  public static void install(EditorOperationsBase s) {
    if (!initialized) {
      // Set before the listener is added and the catalogs are loaded, so any repeat call returns
      // at once.
      initialized = true;
      if (instance == null) {
	instance = new XmlCatalogManager();
      }
      XmlCatalogManager.settings = s;
      XmlCatalogManager.settings.addPropertyListener(instance);
      instance.reloadCatalogs();
    }
  }

  public static XmlCatalogManager getInstance() {
    if (!initialized) {
      return null;
    } else {
      return instance;
    }
  }

  public void propertyChange(PropertyChangeEvent e)
  {
    if (XmlCatalogManager.OVERRIDE_PROPERTY.equals(e.getPropertyName())) {
      // Override follows the setting's boolean state; the catalog files are not reloaded for this
      // property.
      setDefaultOverride(settings.isSet(XmlCatalogManager.OVERRIDE_PROPERTY));
    }
    else if (XmlCatalogManager.FILES_PROPERTY.equals(e.getPropertyName())) {
      reloadCatalogs();
    }
  }

  protected void reloadCatalogs()
  {
    try {
      // Load failures are ignored, and nothing reaches the caller or the listener.
      loadSystemCatalogs();
    } catch (Exception ex) {
    }
  }

  public static String joinPaths(Vector paths) {
    String separator = System.getProperty("path.separator");
    String output = "";

    for (int i = 0; i < paths.size(); i++) {
      String thisSep = "";
      // A separator follows every entry except the last one and any empty entry: with ":" as the
      // separator, [a, "", b] gives "a:b".
      if ((i < paths.size() - 1) &&
	  (paths.elementAt(i) != null) &&
	  (((String)paths.elementAt(i)).length() > 0)
	  ) {
	thisSep = separator;
      }
      output += (String)paths.elementAt(i)+thisSep;
    }
    return output;
  }

  public static Vector splitPaths(String input) {
    String separator = System.getProperty("path.separator");
    Vector result = new Vector();

    String part = null;

    while (input != null) {

      int pos = input.indexOf(separator);

      // Only a separator after position 0 splits the input. "a:b" gives [a, b], "a:" gives [a,
      // ""], and ":a" stays a single part. A null input gives an empty Vector.
      if (pos > 0) {
	part = input.substring(0, pos);
	input = input.substring(pos+1);
      }
      else {
	part = input;
	input = null;
      }
      result.addElement(part);
    }
    return result;
  }
}
