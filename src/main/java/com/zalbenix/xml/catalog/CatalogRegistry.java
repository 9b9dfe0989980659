package com.zalbenix.xml.catalog;

import com.zalbenix.share.utils.PropertiesSource;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.xml.resolver.Catalog;
import org.apache.xml.resolver.CatalogManager;

/**
 * The catalogs (OASIS XML catalogs or TR9401 text catalogs) the editors look public and system
 * ids up in. The files are the settings' <code>xml.catalog.files</code>, separated by the path
 * separator; <code>xml.catalog.override</code> set makes a catalog's public entries win over a
 * system id the document gives. The catalogs are read and searched by xml-resolver.
 */
public class CatalogRegistry {
  public static final String FILES_PROPERTY = "xml.catalog.files";
  public static final String OVERRIDE_PROPERTY = "xml.catalog.override";

  private static CatalogRegistry instance = null;

  protected CatalogManager manager;
  protected Catalog catalog;

  /**
   * A registry of the given catalog files (separated by the path separator; null for none).
   */
  protected CatalogRegistry(String files, boolean override) {
    manager = new CatalogManager();
    manager.setIgnoreMissingProperties(true);
    manager.setUseStaticCatalog(false);
    manager.setVerbosity(0);
    manager.setPreferPublic(override);
    StringBuffer list = new StringBuffer();
    if (files != null) {
      StringTokenizer tokens = new StringTokenizer(files, File.pathSeparator);
      while (tokens.hasMoreTokens()) {
        String file = tokens.nextToken().trim();
        if (file.length() == 0)
          continue;
        if (list.length() > 0)
          list.append(';');
        list.append(file);
      }
    }
    manager.setCatalogFiles(list.toString());
    // reads the catalog files; one that cannot be read is left out
    catalog = manager.getPrivateCatalog();
  }

  /**
   * The registry that the last configure made; before any, one without catalogs.
   */
  public static synchronized CatalogRegistry getInstance() {
    if (instance == null)
      instance = new CatalogRegistry(null, false);
    return instance;
  }

  /**
   * The registry the entity brokers use by default: the configured one.
   */
  public static CatalogRegistry getDefault() {
    return getInstance();
  }

  /**
   * Reads the catalog files the settings name, replacing the catalogs read before.
   */
  public static synchronized void configure(PropertiesSource settings) {
    instance = new CatalogRegistry(settings.getPropertyAsString(FILES_PROPERTY),
                                   settings.getPropertyAsBoolean(OVERRIDE_PROPERTY));
  }

  /**
   * The system id the catalogs map the entity to, or null when they know neither id.
   */
  public String resolve(String publicId, String systemId) {
    try {
      String resolved = null;
      if (publicId != null)
        resolved = catalog.resolvePublic(publicId, systemId);
      if (resolved == null && systemId != null)
        resolved = catalog.resolveSystem(systemId);
      return resolved;
    }
    catch (Exception e) {
      return null;
    }
  }
}
