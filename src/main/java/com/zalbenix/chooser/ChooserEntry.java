package com.zalbenix.chooser;

import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.ResourcesSource;

/**
 * A file to be loaded in the entity chooser of the entity broker.
 */
public class ChooserEntry extends OpenFileTypeChoice {

  /**
   * @see FileTypeChoice#FileTypeChoice
   */
  public ChooserEntry(ResourcesSource resources, String label, URLHelper[] helpers,
    String category, boolean optional) {
    super(resources, label, helpers, category, optional);
  }
}
