package com.zalbenix.net;

import com.zalbenix.share.url.URLEntityResolver;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.xml.entityresolvers.CatalogResolver;
import com.zalbenix.xml.entityresolvers.FileResolver;

/**
 * Makes the entity resolvers of an entity broker, one set per broker, and the helpers its
 * dialogs offer for finding entities.
 */
public class ResolverFactory {

  private ResolverFactory() {
  }

  /**
   * Returns a new resolver of local files.
   */
  public static URLEntityResolver getFileResolver() {
    return new FileResolver();
  }

  /**
   * Returns a new resolver that finds entities through the catalogs.
   */
  public static URLEntityResolver getCatalogResolver() {
    return new CatalogResolver();
  }

  /**
   * Returns new resolvers of the network methods (FTP and HTTP).
   */
  public static URLEntityResolver[] getResolvers() {
    return new URLEntityResolver[] {
      new UrlResolver(Locations.FTP), new UrlResolver("http") };
  }

  /**
   * Returns the helpers the dialogs offer for finding entities: those of Locations.
   * @see Locations#create
   */
  public static URLHelper[] getResolverChoices(boolean listDisabled, ResourcesSource resources,
    PropertiesSource properties) {
    return Locations.create(listDisabled, resources, properties);
  }
}
