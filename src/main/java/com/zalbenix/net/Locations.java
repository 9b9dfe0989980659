package com.zalbenix.net;

import com.zalbenix.chooser.AbstractUrlHelper;
import com.zalbenix.chooser.FileHelper;
import com.zalbenix.chooser.FtpHelper;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.Platform;

/**
 * The places files can be opened from and saved to: local files and FTP servers.
 */
public class Locations {

  /** Method of local files. */
  public static final String FILE = "file";
  /** Method of FTP servers. */
  public static final String FTP = "ftp";

  private Locations() {
  }

  /**
   * Creates the helpers of the places.
   * @param listDisabled true to list a place that cannot be used as a disabled helper, false to
   * leave it out
   * @param resources the strings of the helpers
   * @param properties the settings of the helpers
   */
  public static URLHelper[] create(boolean listDisabled, ResourcesSource resources,
    PropertiesSource properties) {
    URLHelper file = new FileHelper(FILE, resources, properties);
    URLHelper ftp = null;
    if (Platform.isFtpAvailable()) {
      ftp = new FtpHelper(FTP, resources, properties);
    } else if (listDisabled) {
      ftp = AbstractUrlHelper.getNullHelper(FTP, resources, properties);
    }
    return ftp != null ? new URLHelper[] { file, ftp } : new URLHelper[] { file };
  }
}
