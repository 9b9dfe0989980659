package com.zalbenix.ui;

import com.zalbenix.net.FtpConnection;
import com.zalbenix.net.UrlUtils;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.LocalizedStrings;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Logs in to an FTP server and lets the user choose a file there. The password is asked for when
 * it is missing and again when the server refuses the login. The chosen file is given as an FTP
 * URL holding the user name and password.
 */
public class FtpLoginDialog {

  private static final String CHOOSE_KEY = "ftplogin.choose";

  private Window owner;
  private String host;
  private String userName;
  private String password;
  private boolean passive;
  private ResourcesSource resources;
  private String systemID;

  /**
   * @param owner the owner frame
   * @param host the host, optionally followed by ":port"
   * @param userName the user name, or null
   * @param password the password, or null to ask for it
   * @param passive true for passive data connections
   * @param resources the strings of the dialogs
   */
  public FtpLoginDialog(Frame owner, String host, String userName, String password,
    boolean passive, ResourcesSource resources) {
    this((Window) owner, host, userName, password, passive, resources);
  }

  /**
   * @param owner the owner dialog
   * @see #FtpLoginDialog(Frame, String, String, String, boolean, ResourcesSource)
   */
  public FtpLoginDialog(Dialog owner, String host, String userName, String password,
    boolean passive, ResourcesSource resources) {
    this((Window) owner, host, userName, password, passive, resources);
  }

  private FtpLoginDialog(Window owner, String host, String userName, String password,
    boolean passive, ResourcesSource resources) {
    this.owner = owner;
    this.host = host;
    this.userName = userName;
    this.password = password;
    this.passive = passive;
    this.resources = resources;
  }

  /**
   * Logs in and shows the files of the server. Closing the file chooser without a choice leaves
   * the system id null.
   * @exception CancelException if the user cancels the login
   * @exception IOException if the server cannot be reached or a command fails
   */
  public void show() throws CancelException, IOException {
    if (password == null) {
      askLogin();
    }
    FtpConnection connection = null;
    while (connection == null) {
      connection = new FtpConnection(host, userName, password, passive);
      try {
        connection.connect();
      } catch (IOException e) {
        connection.close();
        if (e.getMessage() == null || !e.getMessage().startsWith("530")) {
          throw e;
        }
        connection = null;
        askLogin();
      }
    }
    try {
      FtpFileSystemView view = new FtpFileSystemView(connection);
      JFileChooser chooser = new JFileChooser(view.getHomeDirectory(), view);
      if (chooser.showDialog(owner, resources.getResourceAsString(CHOOSE_KEY))
        == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
        systemID = toUrl(chooser.getSelectedFile().getAbsolutePath());
      }
    } finally {
      connection.close();
    }
  }

  /**
   * Returns the FTP URL of the chosen file, or null if none was chosen.
   */
  public String getSystemID() {
    return systemID;
  }

  /**
   * Always null: files on FTP servers have no public id.
   */
  public String getPublicID() {
    return null;
  }

  /**
   * Always null: the category of the file is not known here.
   */
  public String getCategory() {
    return null;
  }

  private void askLogin() throws CancelException {
    LoginDialog login = new LoginDialog(owner instanceof Frame ? (Frame) owner : null,
      new LocalizedStrings(resources), LoginDialog.TITLE_LOGIN_KEY, host);
    login.setUserName(userName);
    login.setPassword(password);
    login.show();
    if (!login.isConfirmed()) {
      throw new CancelException(host);
    }
    userName = login.getUserName();
    password = login.getPassword();
  }

  private String toUrl(String path) {
    return UrlUtils.ftpUrl(host, userName, password, path);
  }
}
