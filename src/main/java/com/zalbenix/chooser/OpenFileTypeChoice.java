/*
 * A pane for a file to be loaded, which hands browsing to the URL helper's browse action and
 * checking to its load test, where a save pane uses the save variants.
 */
package com.zalbenix.chooser;

import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.url.PaneErrorHandler;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.ResourcesSource;

import java.io.IOException;

/**
 * A file to be loaded: the helper browses for an existing file.
 */
public class OpenFileTypeChoice extends FileTypeChoice {

  /**
   * @see FileTypeChoice#FileTypeChoice
   */
  public OpenFileTypeChoice(ResourcesSource resources, String label, URLHelper[] helpers,
    String category, boolean optional) {
    super(resources, label, helpers, category, optional);
  }

  /**
   * Returns the helper's result unchanged; any IOException from the helper passes to the caller.
   */
  protected boolean browse(URLHelper helper) throws IOException {
    return helper.browseAction(this);
  }

  /**
   * Passes the helper's load verdict on the file through as it is.
   */
  protected PaneErrorHandler check(URLHelper helper, FileInfo info) {
    return helper.isValidForLoad(info);
  }
}
