package com.zalbenix.xml.entityresolvers;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.PropertyNotifier;

import java.awt.Frame;

/**
 * An entity resolver that the broker installs with its settings and messages as well as its
 * frame, e.g. to ask the user or to read its own options.
 */
public interface ConfigurableResolver {
  public void install(PropertiesSource properties, Frame frame, ResourcesSource resources,
                      PropertyNotifier settings);
}
