package com.zalbenix.chooser;

import com.zalbenix.net.UrlUtils;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.url.URLPane;
import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.FtpLoginDialog;
import com.zalbenix.ui.UrlInputDialog;
import com.zalbenix.utils.Platform;
import com.zalbenix.utils.debug.DebugLog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * FtpHelper can be called by the URLPanel (and other clients) when an
 * FTP button is pressed.
 */

public class FtpHelper extends AbstractUrlHelper {

  /**
  * Show debug logging and exceptions or not.
  **/
  boolean debugEnabled = false;

  /* Display name of this urlhelper, read from the resources. */
  String name;

  /**
   * Resource key for the prompt text of the URL input dialog in both actions.
   */
  private static String textKey = "ftphelper.text";

  // Constructor.
  public FtpHelper(
    String method,
    ResourcesSource resources,
    PropertiesSource properties) {

    super(method, resources, properties);
    // Read once here, so later resource changes do not alter the name.
    name = getResource("ftphelper.name");
  }

  public String getName() {
    return name;
  }

  /**
   * Checks whether FTP can be used. If not, a message is shown
   * to the user.
   * @return true if FTP is available, false otherwise
   * @param comp
   * The parent component of the message dialog.
   */
  private boolean isAvailable(Component comp) {
    // When FTP is unavailable the user is told, and neither action opens any dialog.
    if (Platform.isFtpAvailable()) {
      return true;
    } else {
      JOptionPane.showMessageDialog(
        comp,
        getResource("ftphelper.not.available"));
      return false;
    }
  }

  //Extracts host, user name and password from the current systemId.
  //The input dialog is only shown if the host or the user name is missing.
  public boolean browseAction(URLPane pane) throws IOException {

    // A pane that is not an AWT component gives a null parent for the message and for the window
    // lookup.
    Component comp = pane instanceof Component ? (Component) pane : null;
    if (!isAvailable(comp))
      return false;

    String systemId = pane.getSystemID();

    String host = null;
    String userName = null;
    String password = null;

    // Get useful data out of the systemId.
    URL url;

    try {
      // Any failure here is swallowed below. Values set before it are kept and the rest stay null,
      // which brings up the input dialog.
      url = new URL(UrlUtils.toUrlString(systemId));
      host = url.getHost();

      int port = url.getPort();

      if (port != -1)
        host += ":" + port;
      if (url.getFile() != null)
        host += url.getFile();

      String ftpInfo[] = UrlUtils.getFtpUserInfo(systemId);
      if (ftpInfo != null) {
        userName = ftpInfo[0];
        // The password is taken only when the user info has exactly two parts.
        password = ftpInfo.length == 2 ? ftpInfo[1] : null;
      }
    } catch (Exception e) {
    }

    // Owner window for both dialogs, found from the pane component.
    java.awt.Window window = Beeper.getWindow(comp);

    //Ask the user for the missing connection data.
    if ((host == null) || (userName == null)) {

      // The owner is passed as a Frame if the window is one, otherwise it is cast to Dialog.
      UrlInputDialog dialog =
        window instanceof Frame
          ? new UrlInputDialog(
            (Frame) window,
            getResources(),
            getResource(textKey),
            host,
            userName,
            password)
          : new UrlInputDialog(
            (Dialog) window,
            getResources(),
            getResource(textKey),
            host,
            userName,
            password);

      dialog.show();
      // 1 means the input was confirmed.
      if (dialog.getResult() != 1) {
        return false;
      }
      host = dialog.getHost();
      userName = dialog.getUserName();
      password = dialog.getPassword();
    }

    //Directory part of the supplied host; not used further.
    String nextDir = null;

    //Split up host into host and dirName.
    if ((host != null) && (host.indexOf("/") != -1)) {
      // Example: "h:21/pub/x" becomes host "h:21" and nextDir "/pub/x".
      nextDir = host.substring(host.indexOf("/"));
      host = host.substring(0, host.indexOf("/"));
    }

    String serverName = host;

    // Empty strings are passed to the login dialog as null.
    if (userName.equals(""))
      userName = null;
    if ("".equals(password))
      password = null;

    // Do we have to use the passive (PASV) FTP mode?
    boolean passive = false;
    if(getProperties() != null) {
      // Passive mode stays off when no properties source was given.
      passive = getProperties().getPropertyAsBoolean("entitybroker.ftp.passive");
    }

    try {
   FtpLoginDialog ftpLoginDialog =
              window instanceof Frame
          ? new FtpLoginDialog(
            (Frame) window,
            serverName,
            userName,
            password,
            passive,
            getResources())
          : new FtpLoginDialog(
            (Dialog) window,
            serverName,
            userName,
            password,
            passive,
            getResources());

      ftpLoginDialog.show();
      String newSystemID = ftpLoginDialog.getSystemID();
      String publicID = ftpLoginDialog.getPublicID();
      String category = ftpLoginDialog.getCategory();

      // A null systemId ends the action with false and leaves the pane unchanged.
      if (newSystemID == null) {
        return false;
      }

      // Set in the pane and return true.
      setPaneIds(pane, newSystemID, publicID, category);
      return true;

    } catch (CancelException e) {
      // Cancelling the login is a normal false result, not an error.
      return false;
    }
  }

  public boolean saveAction(URLPane pane) throws IOException {
    try {
      Component comp = pane instanceof Component ? (Component) pane : null;
      if (!isAvailable(comp))
        return false;

      java.awt.Window window = Beeper.getWindow(comp);

      // Save always starts from blank host, user and password fields.
      UrlInputDialog dialog =
        window instanceof Frame
          ? new UrlInputDialog(
            (Frame) window,
            getResources(),
            getResource(textKey),
            "",
            "",
            "")
          : new UrlInputDialog(
            (Dialog) window,
            getResources(),
            getResource(textKey),
            "",
            "",
            "");

      dialog.show();
      String host = dialog.getHost();
      String userName = dialog.getUserName();
      String password = dialog.getPassword();
      // 1 means the input was confirmed.
      if (dialog.getResult() != 1) {
        return false;
      }
      if (userName.equals(""))
        userName = null;
      if (password.equals(""))
        password = null;

      //Split up host into host and dirName.
      String nextDir = null;
      if ((host != null) && (host.indexOf("/") != -1)) {
        nextDir = host.substring(host.indexOf("/"));
        host = host.substring(0, host.indexOf("/"));
      }

      // Do we have to use the passive (PASV) FTP mode?
      boolean passive = false;
      if(getProperties() != null) {
        passive = getProperties().getPropertyAsBoolean("entitybroker.ftp.passive");
      }

      try {
        FtpLoginDialog ftpLoginDialog =
          window instanceof Frame
            ? new FtpLoginDialog(
              (Frame) window,
              host,
              userName,
              password,
              passive,
              getResources())
            : new FtpLoginDialog(
              (Dialog) window,
              host,
              userName,
              password,
              passive,
              getResources());

        ftpLoginDialog.show();
        String newSystemID = ftpLoginDialog.getSystemID();

        if (newSystemID == null) {
          return false;
        }

        // Set the new systemid in the pane and return true.
        setPaneIds(pane, newSystemID, ftpLoginDialog.getPublicID(), ftpLoginDialog.getCategory());
        return true;

      } catch (CancelException e) {
        return false;
      }

    } catch (Exception e) {

      if (debugEnabled) {
        DebugLog.logException(e);
      }
      // Any other exception, including runtime ones from the dialogs, is rethrown as IOException
      // carrying only its message. The cause is logged only when debugEnabled is set.
      throw new IOException(e.getMessage());
    }

  }

  public String getButtonString() {
    return getResource("ftphelper.browse");
  }

  // Set pane Ids.
  private void setPaneIds(
    URLPane pane,
    String systemId,
    String publicId,
    String category) {

    // The first id is always null here, and the helper's method is passed last.
    pane.setIDs(null, systemId, publicId, category, getMethod());

  }
}
