package com.zalbenix.xml.entityresolvers;

import com.zalbenix.share.url.OutputSource;
import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.PropertyNotifier;
import com.zalbenix.xml.catalog.CatalogRegistry;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The entity resolver of the method "catalog": finds entities through the catalogs of the
 * {@link CatalogRegistry} and reads them from where the catalog maps them. Catalog entities are
 * not written back.
 */
public class CatalogResolver implements URLEntityResolver, ConfigurableResolver {
  public static final String METHOD = "catalog";

  private PropertiesSource properties;
  private Frame frame;
  private ResourcesSource resources;
  private PropertyNotifier settings;

  public CatalogResolver() {
  }

  public void install(Frame frame, PropertyNotifier settings) {
    this.frame = frame;
    this.settings = settings;
  }

  public void install(PropertiesSource properties, Frame frame, ResourcesSource resources,
                      PropertyNotifier settings) {
    this.properties = properties;
    this.resources = resources;
    install(frame, settings);
  }

  public void deinstall() {
    properties = null;
    frame = null;
    resources = null;
    settings = null;
  }

  public String getMethod() {
    return METHOD;
  }

  public String getReason() {
    return "Entities found through a catalog are not written back";
  }

  /**
   * The system id the catalogs map the public or system id to, or null.
   */
  public String findCatalogMapping(String publicId, String systemId) {
    return CatalogRegistry.getDefault().resolve(publicId, systemId);
  }

  /**
   * An input source on what the catalogs map the ids to, or null when they know neither.
   */
  public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException, IOException {
    String mapped = findCatalogMapping(publicId, systemId);
    if (mapped == null)
      return null;
    InputSource source = new InputSource(mapped);
    source.setPublicId(publicId);
    source.setByteStream(new URL(mapped).openStream());
    return source;
  }

  public OutputSource getOutputSource(EntityRecord record) {
    return null;
  }

  public void backupEntity(EntityRecord record, String suffix) {
  }
}
