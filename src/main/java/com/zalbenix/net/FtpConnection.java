package com.zalbenix.net;

import java.io.IOException;

/**
 * An FTP connection for reading entities: it tells whether a path exists and whether it is a
 * directory, and retrieves files. Files are read as binary.
 */
public class FtpConnection extends FtpClient {

  /**
   * @param host the host, optionally followed by ":port"
   * @param user the user name
   * @param password the password
   * @param passive true for passive data connections
   */
  public FtpConnection(String host, String user, String password, boolean passive) {
    super(host, user, password, passive, BINARY);
  }

  /**
   * Logs out and closes the connection, if it is open.
   */
  public void close() throws IOException {
    if (sessionSocket != null && !sessionSocket.isClosed()) {
      logout();
    }
    connected = false;
  }

  public boolean isConnected() {
    return connected;
  }

  public String getUser() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  /**
   * True if the path names a directory or a file on the server.
   */
  public boolean exists(String path) throws IOException {
    if (isDirectory(path)) {
      return true;
    }
    return sendCommand("SIZE " + path).startsWith("213");
  }

  /**
   * True if the path names a directory on the server. The working directory is kept.
   */
  public boolean isDirectory(String path) throws IOException {
    String current = showDirectory();
    if (!sendCommand("CWD " + path).startsWith("2")) {
      return false;
    }
    changeDirectory(current);
    return true;
  }

  /**
   * Retrieves a file.
   * @param directory the directory of the file
   * @param file the name of the file
   * @return the content of the file
   */
  public StringBuffer retrieve(String directory, String file) throws IOException {
    changeDirectory(directory);
    checkReply(sendCommand("TYPE " + fileType), '2');
    openDataConnection();
    checkReply(sendCommand("RETR " + file), '1');
    dataSocket = getDataSocket();
    String data;
    try {
      data = retrieveData(dataSocket.getInputStream());
    } finally {
      dataSocket.close();
    }
    checkReply(readReply(), '2');
    return new StringBuffer(data);
  }
}
