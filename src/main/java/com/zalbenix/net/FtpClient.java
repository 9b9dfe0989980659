package com.zalbenix.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * An FTP client session with a choice of passive or active data connections. The host may carry a
 * port ("host:port"); without one port 21 is used. A transfer is run by opening the data
 * connection, sending the transfer command and then taking the data socket:
 * <pre>
 * openDataConnection();
 * sendCommand("RETR name");
 * checkReply(reply, '1');
 * dataSocket = getDataSocket();
 * ...
 * checkReply(readReply(), '2');
 * </pre>
 */
public class FtpClient extends XFTPSession {

  /** How long an active data connection is waited for, in milliseconds. */
  private static final int ACCEPT_TIMEOUT = 30000;

  /** True once the user is logged in. */
  protected boolean connected = false;

  /** The type sent with the TYPE command, "I" or "A". */
  protected String fileType;

  /** The host as given, with its port if one was given. */
  private String address;
  private int controlPort = 21;
  private boolean passive;

  /** The data connection opened in passive mode, until it is taken. */
  private Socket passiveSocket;
  /** The socket the server connects to in active mode, until the connection is taken. */
  private ServerSocket activeSocket;

  /**
   * @param host the host, optionally followed by ":port"
   * @param userName the user name
   * @param password the password
   * @param passive true for passive data connections (PASV), false for active ones (PORT)
   * @param fileType the type sent with the TYPE command, "I" or "A"
   */
  public FtpClient(String host, String userName, String password, boolean passive,
    String fileType) {
    super(hostName(host), userName, password, fileType);
    this.address = host;
    this.passive = passive;
    this.fileType = fileType;
    int colon = host.lastIndexOf(':');
    if (colon != -1) {
      controlPort = Integer.parseInt(host.substring(colon + 1));
    }
  }

  /**
   * Connects to the server and logs in.
   * @exception IOException if the connection fails, or with the server's reply (e.g. "530 ...")
   * if the login fails
   */
  public void connect() throws IOException {
    connect(hostName(address), controlPort);
    login();
    connected = true;
  }

  /**
   * Sends a command and reads its reply, which is also kept in the field reply.
   */
  public String sendCommand(String command) throws IOException {
    reply = doCommand(command);
    return reply;
  }

  /**
   * Reads the next reply of the server, which is also kept in the field reply.
   */
  public String readReply() throws IOException {
    reply = getResponse();
    return reply;
  }

  /**
   * Throws an IOException holding the reply unless its code starts with the expected digit.
   */
  public void checkReply(String reply, char expecting) throws IOException {
    checkResponse(reply, expecting);
  }

  /**
   * Opens the data connection of the next transfer: in passive mode it connects to the port the
   * server names, in active mode it tells the server the port to connect to.
   */
  public void openDataConnection() throws IOException {
    // A data connection left over from a refused transfer command is closed first.
    if (passiveSocket != null) {
      passiveSocket.close();
      passiveSocket = null;
    }
    if (activeSocket != null) {
      activeSocket.close();
      activeSocket = null;
    }
    if (passive) {
      passiveSocket = super.getDataSocket();
      return;
    }
    InetAddress local = sessionSocket.getLocalAddress();
    byte[] bytes = local.getAddress();
    if (bytes.length != 4) {
      throw new IOException("Active FTP needs an IPv4 address");
    }
    activeSocket = new ServerSocket(0, 1, local);
    activeSocket.setSoTimeout(ACCEPT_TIMEOUT);
    int port = activeSocket.getLocalPort();
    sendCommand("PORT " + (bytes[0] & 0xff) + "," + (bytes[1] & 0xff) + "," + (bytes[2] & 0xff)
      + "," + (bytes[3] & 0xff) + "," + (port >> 8) + "," + (port & 0xff));
    checkReply(reply, '2');
  }

  /**
   * Returns the data connection opened by openDataConnection, in active mode once the server has
   * connected. Without a data connection opened before, a passive one is opened now.
   */
  protected Socket getDataSocket() throws IOException {
    if (passiveSocket != null) {
      Socket socket = passiveSocket;
      passiveSocket = null;
      return socket;
    }
    if (activeSocket != null) {
      try {
        return activeSocket.accept();
      } finally {
        activeSocket.close();
        activeSocket = null;
      }
    }
    return super.getDataSocket();
  }

  /**
   * Returns the host as given, with its port if one was given.
   */
  public String getHost() {
    return address;
  }

  /**
   * Returns true if data connections are passive.
   */
  public boolean isPassive() {
    return passive;
  }

  private static String hostName(String host) {
    int colon = host.lastIndexOf(':');
    return colon == -1 ? host : host.substring(0, colon);
  }
}
