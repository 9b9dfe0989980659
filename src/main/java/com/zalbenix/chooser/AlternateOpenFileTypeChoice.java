package com.zalbenix.chooser;

import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.ResourcesSource;

import java.io.IOException;

/**
 * A file to be loaded that need not exist yet: the helper browses as for a save, so the user may
 * also name a new file; the ids are checked as for loading.
 */
public class AlternateOpenFileTypeChoice extends OpenFileTypeChoice {

  /**
   * @see FileTypeChoice#FileTypeChoice
   */
  public AlternateOpenFileTypeChoice(ResourcesSource resources, String label,
    URLHelper[] helpers, String category, boolean optional) {
    super(resources, label, helpers, category, optional);
  }

  protected boolean browse(URLHelper helper) throws IOException {
    return helper.saveAction(this);
  }
}
