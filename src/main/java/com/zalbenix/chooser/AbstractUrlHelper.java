package com.zalbenix.chooser;

import com.zalbenix.share.url.FileInfo;
import com.zalbenix.share.url.PaneErrorHandler;
import com.zalbenix.share.url.URLHelper;
import com.zalbenix.share.url.URLPane;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.DefaultPaneErrorHandler;

import java.io.IOException;

/**
 * Abstract implementation of the URLHelper Interface:
 * Filling in some of the method bodies.
 *
 */
public abstract class AbstractUrlHelper implements URLHelper {

  /**
   * Method name this helper was created with; NullHelper also uses it as its name and button
   * label.
   */
  private String method;

  private ResourcesSource resources;
  private PropertiesSource properties;
  protected PaneErrorHandler errorHandler; // Handles error on validation.

  protected static final String FIELD_IS_EMPTY = "urlhelper.field.is.empty";

  public AbstractUrlHelper(
    String method,
    ResourcesSource resources,
    PropertiesSource properties) {

    this.method = method;
    this.resources = resources;
    this.properties = properties;
    // Created lazily by getPaneErrorHandler, so a subclass may assign its own handler to this
    // field before the first error.
    this.errorHandler = null;
  }

  public String getMethod() {
    return method;
  }

  protected ResourcesSource getResources() {
    return resources;
  }

  protected PropertiesSource getProperties() {
    return properties;
  }

  protected String getResource(String resource) {
    return resources.getResourceAsString(resource);
  }

  /**
   * One handler per helper. Every error or warning call resets and reuses it, so a handler
   * returned earlier gets its message overwritten.
   */
  public PaneErrorHandler getPaneErrorHandler() {
    if (errorHandler == null) {
      // Use the default error handler.
      errorHandler = new DefaultPaneErrorHandler(resources);
    }
    return errorHandler;
  }

  //Checks whether the file info can be used for saving.
  public PaneErrorHandler isValidForSave(FileInfo fileInfo) {

    // Empty only when both ids are null; either one alone passes. Returns null when valid, or a
    // handler carrying the message.
    if (fileInfo.getSystemID() == null && fileInfo.getPublicID() == null) {
      return error(getResource(FIELD_IS_EMPTY));
    }
    return null;
  }

  //Checks whether the file info can be used for loading (browsing).
  public PaneErrorHandler isValidForLoad(FileInfo fileInfo) {

    if (fileInfo.getSystemID() == null && fileInfo.getPublicID() == null) {
      // Unlike the save check, the message is prefixed with the display name of the file's
      // category.
      return error(getResource(FIELD_IS_EMPTY), fileInfo.getCategory());
    }
    return null;
  }

  protected String getNiceTypeString(String type) {

    // Maps the type to a resource key, then looks up the text shown for that key.
    String niceKey = NiceTypeKeys.getInstance().getNiceTypeKey(type);
    return resources.getResourceAsString(niceKey);
  }

  protected PaneErrorHandler error(String msg, String type) {
    // Example: a type text "Document" and message "is empty" give "Document is empty".
    return error(getNiceTypeString(type) + " " + msg);
  }

  protected PaneErrorHandler warning(String msg, String type) {
    return warning(getNiceTypeString(type) + " " + msg);
  }

  //Default error/warning methods use the handler to handle the errors.
  protected PaneErrorHandler error(String msg) {

    PaneErrorHandler errorHandler = getPaneErrorHandler();
    // Reset first so text from an earlier error or warning does not carry over.
    errorHandler.reset();
    errorHandler.setErrorMessage(msg);
    return errorHandler;
  }

  protected PaneErrorHandler warning(String msg) {

    PaneErrorHandler errorHandler = getPaneErrorHandler();
    errorHandler.reset();
    errorHandler.setWarningMessage(msg);
    return errorHandler;
  }

  // Returns whether the urlhelper is enabled. Always true here;
  // subclasses override this method to disable a helper.
  public boolean isEnabled() {
    return true;
  }

  //General methods: a null helper.

  /**
   * Method for returning the NullHelper, which is the null value
   * of an AbstractUrlHelper.
   **/
  public static AbstractUrlHelper getNullHelper(
    String method,
    ResourcesSource resources,
    PropertiesSource properties) {
    // A new instance on each call. It reports itself disabled, does nothing on browse or save, and
    // accepts any file info.
    return new NullHelper(method, resources, properties);
  }

  ;

  static class NullHelper extends AbstractUrlHelper {

    public NullHelper(
      String method,
      ResourcesSource resources,
      PropertiesSource properties) {
      super(method, resources, properties);
    }

    ;

    public boolean isEnabled() {
      return false;
    }

    ;

    public String getName() {
      return getMethod();
    }

    ;

    public boolean browseAction(URLPane urlPane) throws IOException {
      return false;
    }

    ;

    public boolean saveAction(URLPane urlPane) throws IOException {
      return false;
    }

    ;

    public String getButtonString() {
      // Example: method "ftp" gives the label "ftp [Disabled]".
      return getMethod() + " [Disabled]";
    }

    ;

    public PaneErrorHandler isValidForSave(FileInfo fileInfo) {
      return null;
    }

    ;

    public PaneErrorHandler isValidForLoad(FileInfo fileInfo) {
      return null;
    }

    ;
  }
}
