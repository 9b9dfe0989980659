package com.zalbenix.ui;

import com.zalbenix.share.url.PaneErrorHandler;
import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Keeps the last error or warning of a URL helper and shows it in a message box.
 */
public class DefaultPaneErrorHandler implements PaneErrorHandler {

  private static final String ERROR_TITLE_KEY = "urlhelper.error.title";
  private static final String WARNING_TITLE_KEY = "urlhelper.warning.title";

  private ResourcesSource resources;
  private String message;
  private boolean error;

  /**
   * @param resources the source of the message box titles
   */
  public DefaultPaneErrorHandler(ResourcesSource resources) {
    this.resources = resources;
  }

  public void reset() {
    message = null;
    error = false;
  }

  public void setErrorMessage(String message) {
    this.message = message;
    error = true;
  }

  public void setWarningMessage(String message) {
    this.message = message;
    error = false;
  }

  /**
   * Shows nothing and returns false when no message is set.
   */
  public boolean showMessage(Component parent) {
    if (message == null) {
      return false;
    }
    if (error) {
      JOptionPane.showMessageDialog(parent, message,
        resources.getResourceAsString(ERROR_TITLE_KEY), JOptionPane.ERROR_MESSAGE);
    } else {
      JOptionPane.showMessageDialog(parent, message,
        resources.getResourceAsString(WARNING_TITLE_KEY), JOptionPane.WARNING_MESSAGE);
    }
    return error;
  }
}
