package com.zalbenix.ui;

import com.zalbenix.net.FtpConnection;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.utils.Messages;
import com.zalbenix.utils.Platform;

import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Source of files on FTP servers: asks for the server and the login, then shows the files of the
 * server in a file chooser. The chosen file is given as an FTP URL holding the user name and
 * password.
 */
public class FtpHelper implements CatalogSource {

  private static final String NAME_KEY = "ftphelper.name";
  private static final String BROWSE_KEY = "ftphelper.browse";
  private static final String SAVE_KEY = "ftphelper.save";
  private static final String MESSAGE_KEY = "ftphelper.message";
  private static final String TITLE_KEY = "ftphelper.title";
  private static final String NOT_AVAILABLE_KEY = "ftphelper.not.available";

  /** The method of FTP files, as Bookmark.ICON_PATHS counts them. */
  private static final int TYPE = 2;

  Messages messages;

  public FtpHelper(Messages messages) {
    this.messages = messages;
  }

  /**
   * Lets the user choose a file on a server and loads it into the resolver.
   * @return false if the user cancelled or FTP cannot be used
   */
  public boolean loadUrl(CatalogResolver resolver) throws IOException {
    String url = choose(resolver, resolver.getDefaultName(), false);
    if (url == null) {
      return false;
    }
    resolver.setDefaults(null, url, null, null);
    resolver.loadFile(url, TYPE);
    return true;
  }

  /**
   * Lets the user choose the file on a server to save to and submits it to the pane.
   * @return false if the user cancelled or FTP cannot be used
   */
  public boolean loadIntoTarget(SavePane savePane) throws IOException {
    String url = choose(savePane, savePane.getPath(), true);
    if (url == null) {
      return false;
    }
    savePane.setSource(url, TYPE, null, null);
    savePane.submitFile(url, TYPE);
    return true;
  }

  public boolean submit(SavePane savePane) throws IOException {
    return loadIntoTarget(savePane);
  }

  public String getBrowseLabel() {
    return messages.getString(BROWSE_KEY);
  }

  public String getButtonText() {
    return messages.getString(SAVE_KEY);
  }

  public int getType() {
    return TYPE;
  }

  public String getName() {
    return messages.getString(NAME_KEY);
  }

  /**
   * Asks for the server ("host[:port]"), logs in and shows the server's files.
   * @param current the URL shown at first, or null
   * @return the FTP URL of the chosen file, or null
   */
  private String choose(Component parent, String current, boolean save) throws IOException {
    if (!Platform.isFtpAvailable()) {
      JOptionPane.showMessageDialog(parent, messages.getString(NOT_AVAILABLE_KEY));
      return null;
    }
    String host = (String) JOptionPane.showInputDialog(parent,
      messages.getString(MESSAGE_KEY), messages.getString(TITLE_KEY),
      JOptionPane.QUESTION_MESSAGE, null, null, hostOf(current));
    if (host == null || host.trim().length() == 0) {
      return null;
    }
    host = host.trim();
    Frame frame = (Frame) javax.swing.SwingUtilities.getAncestorOfClass(Frame.class, parent);
    LoginDialog login = new LoginDialog(frame, messages, LoginDialog.TITLE_LOGIN_KEY, host);
    login.show();
    if (!login.isConfirmed()) {
      return null;
    }
    String user = login.getUserName();
    String password = login.getPassword();
    FtpConnection connection = new FtpConnection(host, user, password, true);
    connection.connect();
    try {
      FtpFileSystemView view = new FtpFileSystemView(connection);
      JFileChooser chooser = new JFileChooser(view.getHomeDirectory(), view);
      int result = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
      if (result != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
        return null;
      }
      return UrlUtils.ftpUrl(host, user, password, chooser.getSelectedFile().getAbsolutePath());
    } finally {
      connection.close();
    }
  }

  /**
   * The host (with its port) of an FTP URL, or null.
   */
  private static String hostOf(String url) {
    if (url == null || !url.startsWith("ftp://")) {
      return null;
    }
    String rest = url.substring("ftp://".length());
    int slash = rest.indexOf('/');
    if (slash != -1) {
      rest = rest.substring(0, slash);
    }
    return rest.substring(rest.lastIndexOf('@') + 1);
  }
}
