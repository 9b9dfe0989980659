package com.zalbenix.chooser;

import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.ResourcesSource;

/**
 * A file to be saved in the save chooser of the entity broker.
 */
public class SaveChooserEntry extends SaveFileTypeChoice {

  /**
   * @see FileTypeChoice#FileTypeChoice
   */
  public SaveChooserEntry(ResourcesSource resources, String label, URLHelper[] helpers,
    String category, boolean optional) {
    super(resources, label, helpers, category, optional);
  }
}
