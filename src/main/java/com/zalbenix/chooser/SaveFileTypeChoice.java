package com.zalbenix.chooser;

import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.url.PaneErrorHandler;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.ResourcesSource;

import java.io.IOException;

/**
 * A file to be saved: the helper browses for the place to save to.
 */
public class SaveFileTypeChoice extends FileTypeChoice {

  /**
   * @see FileTypeChoice#FileTypeChoice
   */
  public SaveFileTypeChoice(ResourcesSource resources, String label, URLHelper[] helpers,
    String category, boolean optional) {
    super(resources, label, helpers, category, optional);
  }

  protected boolean browse(URLHelper helper) throws IOException {
    return helper.saveAction(this);
  }

  protected PaneErrorHandler check(URLHelper helper, FileInfo info) {
    return helper.isValidForSave(info);
  }
}
