package com.zalbenix.chooser;

import com.zalbenix.share.url.FileInfo;

import java.io.File;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A resource chosen to be loaded or saved: its system id and public id, the category (file type
 * key, e.g. "1" grammar, "2" document, "3" style sheet), the method it was found with ("file",
 * "ftp", "http", ...), the style sheet that goes with it and the id of its local copy. The
 * HistoryManager keeps the resources the user worked with.
 */
public class ChosenResource implements FileInfo {

  /** The method a pane is converted to the source view with. */
  private static final String SOURCE_VIEW_METHOD = "Morphon-Source";

  private static final String ICON_FILE = "/images/open.gif";
  private static final String ICON_FTP = "/images/ftp.gif";
  private static final String ICON_WEB = "/images/web.gif";
  private static final String ICON_CATALOG = "/images/catalog.gif";
  private static final String ICON_OTHER = "/images/hehe.gif";

  private String publicID;
  private String systemID;
  private String method;
  private String category;
  /** System id of the style sheet that goes with this resource, or null. */
  private String css;
  /** Id of the local copy of this resource, or null. */
  private String localID;
  private boolean workOnLocalCopy;
  /** The backups of a document being recovered, or null. */
  private Hashtable backupMap;

  /**
   * @param systemID the system id, or null
   * @param category the category
   */
  public ChosenResource(String systemID, String category) {
    this(null, systemID, null, category);
  }

  /**
   * @param publicID the public id, or null
   * @param systemID the system id, or null
   * @param category the category
   */
  public ChosenResource(String publicID, String systemID, String category) {
    this(publicID, systemID, null, category);
  }

  /**
   * @param publicID the public id, or null
   * @param systemID the system id, or null
   * @param method the method the resource was found with, or null
   * @param category the category
   */
  public ChosenResource(String publicID, String systemID, String method, String category) {
    this.publicID = publicID;
    this.systemID = systemID;
    this.method = method;
    this.category = category;
  }

  public String getPublicID() {
    return publicID;
  }

  public String getSystemID() {
    return systemID;
  }

  /**
   * Returns the system id as an absolute URL: a file name is turned into a file URL, a URL is
   * returned as it is.
   */
  public String getFullSystemID() {
    if (systemID == null) {
      return null;
    }
    try {
      URL url = new URL(systemID);
      // A one letter protocol is a Windows drive letter, not a URL.
      if (url.getProtocol().length() > 1) {
        return systemID;
      }
    } catch (Exception e) {
      // not a URL: a file name
    }
    return new File(systemID).getAbsoluteFile().toURI().toString();
  }

  public String getCategory() {
    return category;
  }

  public String getMethod() {
    return method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  /**
   * True when the resource names a file: it has a system id or a public id.
   */
  public boolean isSet() {
    return (systemID != null && systemID.length() > 0)
      || (publicID != null && publicID.length() > 0);
  }

  /**
   * True when the document is to be opened in the source view.
   */
  public boolean wantsToStartInSourceViewMode() {
    return SOURCE_VIEW_METHOD.equals(method);
  }

  /**
   * True when the resource is being recovered from its backups.
   */
  public boolean isRecovery() {
    return backupMap != null;
  }

  /**
   * Returns the backups of a document being recovered, by entity, or null.
   */
  public Hashtable getBackupMap() {
    return backupMap;
  }

  /**
   * Makes the resource a recovery: its entities are read from the backups ("public id\nsystem
   * id" to the Xerces URI of the backup) and keep their own system ids.
   */
  public void setBackupMap(Hashtable backupMap) {
    this.backupMap = backupMap;
  }

  /**
   * False for a resource being recovered: it is kept out of the history.
   */
  public boolean wantsHistory() {
    return !isRecovery();
  }

  public String getLocalID() {
    return localID;
  }

  public void setLocalID(String localID) {
    this.localID = localID;
  }

  public boolean hasLocalCopy() {
    return localID != null;
  }

  /**
   * True when the user works on a local copy and commits it to the original.
   */
  public boolean wantsLocalCopy() {
    return workOnLocalCopy;
  }

  public void setWorkOnLocalCopy(boolean workOnLocalCopy) {
    this.workOnLocalCopy = workOnLocalCopy;
  }

  /**
   * Returns the style sheet that goes with this resource. It is taken from the history when it
   * is there, so that it comes with its method and local copy.
   * @return the style sheet, or null if there is none
   */
  public ChosenResource getCss(HistoryManager history) {
    if (css == null) {
      return null;
    }
    if (history != null) {
      Vector entries = history.getEntries(HistoryManager.STYLESHEET_CATEGORY);
      for (int i = 0; i < entries.size(); i++) {
        ChosenResource entry = (ChosenResource) entries.elementAt(i);
        if (css.equals(entry.getSystemID())) {
          return entry;
        }
      }
    }
    return new ChosenResource(css, HistoryManager.STYLESHEET_CATEGORY);
  }

  /**
   * Makes the style sheet go with this resource, and puts it into the history.
   * @param stylesheet the style sheet, or null for none
   */
  public void setCss(ChosenResource stylesheet, HistoryManager history) {
    if (stylesheet == null || stylesheet.getSystemID() == null) {
      css = null;
      return;
    }
    css = stylesheet.getSystemID();
    if (history != null) {
      history.addEntry(stylesheet);
    }
  }

  /**
   * The system id without user name and password, or the public id when there is no system id.
   */
  public String getPresentationString() {
    if (systemID == null) {
      return publicID != null ? publicID : "";
    }
    return stripCredentials(systemID);
  }

  /**
   * The presentation string followed by the public id, if any.
   */
  public String getTooltip() {
    if (systemID != null && publicID != null) {
      return getPresentationString() + " (" + publicID + ")";
    }
    return getPresentationString();
  }

  /**
   * The icon of the method the resource was found with, or null if it cannot be loaded.
   */
  public Icon getIcon() {
    String path = ICON_OTHER;
    if (method == null || method.equalsIgnoreCase("file")) {
      path = ICON_FILE;
    } else if (method.equalsIgnoreCase("ftp")) {
      path = ICON_FTP;
    } else if (method.equalsIgnoreCase("http") || method.equalsIgnoreCase("https")) {
      path = ICON_WEB;
    } else if (method.equalsIgnoreCase("catalog")) {
      path = ICON_CATALOG;
    }
    URL url = ChosenResource.class.getResource(path);
    return url != null ? new ImageIcon(url) : null;
  }

  /**
   * Two resources are equal when they have the same category, system id and public id.
   */
  public boolean equals(Object object) {
    if (!(object instanceof ChosenResource)) {
      return false;
    }
    ChosenResource other = (ChosenResource) object;
    return same(category, other.category) && same(systemID, other.systemID)
      && same(publicID, other.publicID);
  }

  public int hashCode() {
    return (systemID != null ? systemID.hashCode() : 0)
      ^ (publicID != null ? publicID.hashCode() : 0)
      ^ (category != null ? category.hashCode() : 0);
  }

  public String toString() {
    return getPresentationString();
  }

  /** System id of the style sheet, for the history file. */
  String getCssID() {
    return css;
  }

  /** Sets the system id of the style sheet, from the history file. */
  void setCssID(String css) {
    this.css = css;
  }

  private static boolean same(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Removes "user:password@" from a URL.
   */
  private static String stripCredentials(String id) {
    int scheme = id.indexOf("://");
    if (scheme == -1) {
      return id;
    }
    int at = id.indexOf('@', scheme + 3);
    int slash = id.indexOf('/', scheme + 3);
    if (at == -1 || (slash != -1 && slash < at)) {
      return id;
    }
    return id.substring(0, scheme + 3) + id.substring(at + 1);
  }
}
