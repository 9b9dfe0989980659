package com.zalbenix.net;

import com.zalbenix.utils.BreakString;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The XFTPSession class extends FTPSession class and represents
 * an FTP session with a remote host.
 *
 * <P>USAGE: java XFTPSession servername username password filename</P>
 *
 * @see FTPSession
 */

public class XFTPSession extends FTPSession {

  /**
   * Makes remote directory named by filename. User must have permission on
   * remote host. Relative path is supplied with filename.
   *
   * @param  filePath   name of remote directory to be created
   * @exception  IOException  thrown if infrastructure fails
   */
  public void makeDirectory(String filePath) throws IOException {
    // As with changeDirectory, null, "" and " " are silently ignored rather than rejected.
    if (filePath != null && !filePath.equals("") && !filePath.equals(" ")) {
      reply = doCommand(new StringBuffer("MKD ").append(filePath).toString());
      checkResponse(reply, '2');
    }
  }

  /**
   * Removes remote directory named by filename. User must have permission on
   * remote host. Relative path is supplied with filename.
   *
   * @param  filePath   name of remote directory to be removed
   * @exception  IOException  thrown if infrastructure fails
   */
  public void removeDirectory(String filePath) throws IOException {
    if (filePath != null && !filePath.equals("") && !filePath.equals(" ")) {
      reply = doCommand(new StringBuffer("RMD ").append(filePath).toString());
      checkResponse(reply, '2');
    }
  }

  /**
   * Removes remote file named by filename. User must have permission on
   * remote host. Relative path is supplied with filename.
   *
   * @param  filePath   name of remote file to be removed
   * @exception  IOException  thrown if infrastructure fails
   */
  public void removeFile(String filePath) throws IOException {
    if (filePath != null && !filePath.equals("") && !filePath.equals(" ")) {
      reply = doCommand(new StringBuffer("DELE ").append(filePath).toString());
      checkResponse(reply, '2');
    }
  }

  /**
   * Changes the filename of a remote file. User must have permission on
   * remote host. Relative path is supplied with filename.
   *
   * @param  fromFilePath   name of remote file to be renamed
   * @param  toFilePath   new name of remote file
   * @exception  IOException  thrown if infrastructure fails
   */
  public void renameFile(String fromFilePath, String toFilePath) throws IOException {
    if (fromFilePath != null && !fromFilePath.equals("") && !fromFilePath.equals(" ") &&
      toFilePath != null && !toFilePath.equals("") && !toFilePath.equals(" ")) {
      reply = doCommand(new StringBuffer("RNFR ").append(fromFilePath).toString());
      // RNFR must get a 3xx reply before RNTO. The two commands form one rename on the server.
      checkResponse(reply, '3');
      reply = doCommand(new StringBuffer("RNTO ").append(toFilePath).toString());
      checkResponse(reply, '2');
    } else {
      throw new IOException("Illegal format for filename used");
    }
  }

  /**
   * Lists remote files as String of filenames. Files are delineated
   * by newline characters.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public StringBuffer listFiles() throws IOException {
    String fileList = null;
    // No TYPE is sent before listing, so the transfer uses whatever type the server currently has.
    if (!loggedIn) {
      login();
    }
    // The passive socket must be open before NLST for the same ordering reason as in file
    // transfers.
    dataSocket = getDataSocket();
    InputStream inStream = dataSocket.getInputStream();
    reply = doCommand("NLST");
    checkTransferResponse(reply);
    fileList = retrieveData(inStream);
    dataSocket.close();
    reply = getResponse();
    checkResponse(reply, '2');
    return new StringBuffer(fileList);
  }

  /**
   * Lists remote files as String of long filenames. Files are delineated
   * by newline characters.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public StringBuffer longListFiles() throws IOException {
    String fileList = null;
    if (!loggedIn) {
      login();
    }
    dataSocket = getDataSocket();
    InputStream inStream = dataSocket.getInputStream();
    reply = doCommand("LIST");
    checkTransferResponse(reply);
    fileList = retrieveData(inStream);
    dataSocket.close();
    reply = getResponse();
    checkResponse(reply, '2');
    return new StringBuffer(fileList);
  }

  /**
   * Parses the remote long filename listing as an Enumeration of directories.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public Enumeration parseDirectories() throws IOException {
    StringBuffer fileList = null;
    fileList = longListFiles();
    return parseDirectories(fileList.toString());
  }

  /**
   * Parses a long filename listing as an Enumeration of directories.
   *
   * @param  listing   a long filename directory listing
   */
  public Enumeration parseDirectories(String listing) {
    // An empty listing, as from an empty directory, has no entries.
    if (listing.trim().length() == 0) { return new Vector().elements(); }
    BreakString st = new BreakString(listing, "\n");
    // The format is detected from the first line's text before its first '-'. A DOS date such as
    // "01-02-03" starts with a number, while a Unix permission string or "total" does not.
    String aFile = (String)st.result().nextElement();
    aFile = (String) st.result(aFile, "-").nextElement();
    try{
      // Any parse failure, including a leading blank token, falls back to the Unix parser.
      Integer.parseInt(aFile);
      return parseDosDirectories(listing);
    } catch(Exception e) {
      return parseUnixDirectories(listing);
    }
  }

  /**
   * Parses a Unix long filename listing as an Enumeration of directories.
   *
   * @param  listing   a Unix long filename directory listing
   */
  private Enumeration parseUnixDirectories(String listing) {
    Vector files = new Vector();
    Enumeration ntoks = null;
    String file = null;
    Enumeration st = null;
    st = new BreakString(listing, "\n").result();
    while(st.hasMoreElements()) {
      file = (String) st.nextElement();
      // Fields are split on single spaces, so BreakString is assumed to drop the empty tokens that
      // column padding would create. After eight fields the rest of the line is the name, rejoined
      // with single spaces.
      ntoks = (new BreakString(file, " ")).result();
      String perms = (String) ntoks.nextElement();
      // Lines whose permissions do not start with "d", including the "total" line, are skipped.
      if(!perms.startsWith("d")) { continue; } //only want directories
      String links = (String) ntoks.nextElement();
      String owner = (String) ntoks.nextElement();
      String group = (String) ntoks.nextElement();
      String size = (String) ntoks.nextElement();
      String date = (String) ntoks.nextElement();
      // The date takes three tokens, such as "Jan 5 12:30", so the name begins at the ninth field.
      date = new StringBuffer().append(date).append(" ").append((String) ntoks.nextElement()).toString();
      date = new StringBuffer().append(date).append(" ").append((String) ntoks.nextElement()).toString();
      String filename = (String) ntoks.nextElement();
      while(ntoks.hasMoreElements()) {
        filename = new StringBuffer().append(filename).append(" ").append((String) ntoks.nextElement()).toString();
      }
      files.addElement(filename);
    }
    return files.elements();
  }

  /**
   * Parses a Dos long filename listing as an Enumeration of directories.
   *
   * @param  listing   a Dos long filename directory listing
   */
  private Enumeration parseDosDirectories(String listing) {
    Vector files = new Vector();
    Enumeration ntoks = null;
    String file = null;
    Enumeration st = null;
    st = new BreakString(listing, "\n").result();
    while(st.hasMoreElements()) {
      file = (String) st.nextElement();
      ntoks = (new BreakString(file, " ")).result();
      String date = (String) ntoks.nextElement();
      String time = (String) ntoks.nextElement();
      String size = (String) ntoks.nextElement();
      try{
        // A numeric third field is a file size. A non-numeric one, such as "<DIR>", marks a
        // directory, whose name follows.
        Integer.parseInt(size); // it's a file
      } catch(Exception e) {
        String filename = (String) ntoks.nextElement();
        while(ntoks.hasMoreElements()) {
          filename = new StringBuffer().append(filename).append(" ").append((String) ntoks.nextElement()).toString();
        }
        files.addElement(filename);
      }
    }
    // "." and ".." are added at the front when missing. "." is inserted last so it ends up first.
    if(!files.contains("..")) { files.insertElementAt("..", 0); }
    if(!files.contains(".")) { files.insertElementAt(".", 0); }
    return files.elements();
  }

  /**
   * Parses the remote long filename listing as an Enumeration of files.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public Enumeration parseFiles() throws IOException {
    StringBuffer fileList = null;
    fileList = longListFiles();
    return parseFiles(fileList.toString());
  }

  /**
   * Parses a long filename listing as an Enumeration of files.
   *
   * @param  listing   a long filename directory listing
   */
  public Enumeration parseFiles(String listing) {
    // An empty listing, as from an empty directory, has no entries.
    if (listing.trim().length() == 0) { return new Vector().elements(); }
    BreakString st = new BreakString(listing, "\n");
    String aFile = (String)st.result().nextElement();
    aFile = (String) st.result(aFile, "-").nextElement();
    try{
      Integer.parseInt(aFile);
      return parseDosFiles(listing);
    } catch(Exception e) {
      return parseUnixFiles(listing);
    }
  }

  /**
   * Parses a Unix long filename listing as an Enumeration of files.
   *
   * @param  listing   a Unix long filename directory listing
   */
  private Enumeration parseUnixFiles(String listing) {
    Vector files = new Vector();
    Enumeration ntoks = null;
    String file = null;
    Enumeration st = null;
    st = new BreakString(listing, "\n").result();
    while(st.hasMoreElements()) {
      file = (String) st.nextElement();
      ntoks = (new BreakString(file, " ")).result();
      String perms = (String) ntoks.nextElement();
      // Directories, links and the "total" summary line are skipped. Every other line must have at
      // least nine fields, or nextElement throws.
      if(perms.startsWith("d")) { continue; } //ignore directories
      if(perms.startsWith("l")) { continue; } //ignore links
      if(perms.startsWith("total")) { continue; } //ignore the total line
      String links = (String) ntoks.nextElement();
      String owner = (String) ntoks.nextElement();
      String group = (String) ntoks.nextElement();
      String size = (String) ntoks.nextElement();
      String date = (String) ntoks.nextElement();
      date = new StringBuffer().append(date).append(" ").append((String) ntoks.nextElement()).toString();
      date = new StringBuffer().append(date).append(" ").append((String) ntoks.nextElement()).toString();
      String filename = (String) ntoks.nextElement();
      while(ntoks.hasMoreElements()) {
        filename = new StringBuffer().append(filename).append(" ").append((String) ntoks.nextElement()).toString();
      }
      files.addElement(filename);
    }
    return files.elements();
  }

  /**
   * Parses a Dos long filename listing as an Enumeration of files.
   *
   * @param  listing   a Dos long filename directory listing
   */
  private Enumeration parseDosFiles(String listing) {
    Vector files = new Vector();
    Enumeration ntoks = null;
    String file = null;
    Enumeration st = null;
    st = new BreakString(listing, "\n").result();
    while(st.hasMoreElements()) {
      file = (String) st.nextElement();
      ntoks = (new BreakString(file, " ")).result();
      String date = (String) ntoks.nextElement();
      String time = (String) ntoks.nextElement();
      String size = (String) ntoks.nextElement();
      try{
        // Only lines with a numeric size are files. Directory lines such as "<DIR>" are skipped.
        Integer.parseInt(size); // it's a file
      } catch(Exception e) {
        continue;
      }
      String filename = (String) ntoks.nextElement();
      while(ntoks.hasMoreElements()) {
        filename = new StringBuffer().append(filename).append(" ").append((String) ntoks.nextElement()).toString();
      }
      files.addElement(filename);
    }
    return files.elements();
  }

  /**
   * Explicit finalize that logs out, ignoring any failure.
   */
  public void finalize() {
    try {
      logout();
    } catch (Exception e) {}
  }

  /**
   * This convenience class provides a commandline interface for the
   * XFTPSession.
   *
   * @param  args  commandline parameters to instantiate and use XFTPSession
   */
  public static void main(String[] args) {
    String usage = "USAGE: XFTPSession server username passwd filename";
    StringBuffer contents = null;
    if (args.length < 4) {
      System.out.println(new StringBuffer().append("\n").append(usage).append("\n\n").toString());
      System.exit(0);
    }

    try {
      XFTPSession session = new XFTPSession(args[0], args[1], args[2]);

      System.out.println("Listing Files on Server .......");
      contents = session.listFiles();
      System.out.println(contents);

      session.logout();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Main constructor.
   *
   * @param  host         host
   * @param  username     username 
   * @param  password     password
   */
  public XFTPSession(String host, String username, String password) {
    this(host, username, password, BINARY);
  }

  /**
   * Main constructor with transfertype parameter.
   *
   * @param  transferType transfertype flag
   */
  public XFTPSession(String host, String username, String password, String transferType) {
    super(host, username, password, transferType);
  }
}
