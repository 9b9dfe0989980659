package com.zalbenix.net;

import com.zalbenix.utils.BreakString;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Enumeration;

/**
 * The FTPSession class represents an FTP session with a remote host.
 *
 * <P>USAGE: java FTPSession servername username password filename</P>
 */

public class FTPSession {

  protected String username = null;
  protected String password = null;
  protected Socket sessionSocket = null;
  protected Socket dataSocket = null;
  protected String host = null;
  protected String reply = null;
  protected BufferedReader inStream = null;
  protected BufferedWriter outStream = null;
  protected PrintWriter printStream = null;
  protected boolean loggedIn = false;
  /**
   * The type code is sent with TYPE before every transfer. The constructor accepts only ASCII
   * ("A") or BINARY ("I").
   */
  protected String transferType = BINARY;

  protected static final int port = 21;
  protected static final String ASCII = "A";
  protected static final String BINARY = "I";

  /**
   * Takes FTPSession(host, username, passwd, filename) and writes file
   * data to server. Filepath is left blank.
   *
   * @param  fileName  filename
   * @param  data      stringbuffer containing file data
   * @exception  IOException  thrown if infrastructure fails
   */
  public void uploadFile(String fileName, String data) throws IOException {
    this.uploadFile("", fileName, data);
  }

  /**
   * Takes FTPSession(host, username, passwd) and writes file data to
   * a file path.
   *
   * @param  filePath  filepath
   * @param  fileName  filename
   * @param  data      stringbuffer containing file data
   * @exception  IOException  thrown if infrastructure fails
   */
  public void uploadFile(String filePath, String fileName, String data) throws IOException {
    if (!loggedIn) {
      login();
    }
    changeDirectory(filePath);
    // The type is sent on every transfer, not once per session, so each upload uses this session's
    // transferType whatever state the server was left in.
    reply = doCommand(new StringBuffer("TYPE ").append(transferType).toString());
    checkResponse(reply, '2');
    // The passive data socket must be open before STOR is sent, because the server's preliminary
    // 1xx reply may wait on the data connection.
    dataSocket = getDataSocket();
    try {
      DataOutputStream outStream = new DataOutputStream(dataSocket.getOutputStream());
      reply = doCommand(new StringBuffer("STOR ").append(fileName).toString());
      checkResponse(reply, '1');
      // writeBytes keeps only the low eight bits of each char, so data is expected to hold byte
      // values in the range 0 to 255.
      outStream.writeBytes(data);
      outStream.flush();
    } finally {
      // Closing the data socket marks the end of the file for the server. Only after that does the
      // final 2xx completion reply arrive on the control connection.
      dataSocket.close();
    }
    reply = getResponse();
    checkResponse(reply, '2');
  }

  /**
   * Takes FTPSession(host, username, passwd) and returns file data for the
   * filename provided at system root. Filepath is left blank.
   *
   * @param  filename  filename
   * @exception  IOException  thrown if infrastructure fails
   */
  public StringBuffer downloadFile(String filename) throws IOException {
    return downloadFile("", filename);
  }

  /**
   * Takes FTPSession(host, username, passwd) and returns file data for the
   * filename provided at the given filepath.
   *
   * @param  filePath  filepath
   * @param  fileName  filename
   * @exception  IOException  thrown if infrastructure fails
   */
  public StringBuffer downloadFile(String filePath, String fileName) throws IOException {
    if (!loggedIn) {
      login();
    }
    changeDirectory(filePath);
    reply = doCommand(new StringBuffer("TYPE ").append(transferType).toString());
    checkResponse(reply, '2');
    // The data socket is opened before RETR for the same reason as in upload. The final reply is
    // read only after the data stream has been drained and closed.
    dataSocket = getDataSocket();
    String data;
    try {
      InputStream inStream = dataSocket.getInputStream();
      reply = doCommand(new StringBuffer("RETR ").append(fileName).toString());
      checkResponse(reply, '1');
      data = retrieveData(inStream);
    } finally {
      dataSocket.close();
    }
    reply = getResponse();
    checkResponse(reply, '2');
    return new StringBuffer(data);
  }

  /**
   * Helper method for get* methods.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  protected String retrieveData(InputStream inStream) throws IOException {
    // The buffer starts at 128 chars and grows by 128 each time it fills, copying the bytes read
    // so far. Each byte is widened to a char on its own, so no character set is applied.
    char[] tmpData = null;
    char[] data = new char[128];
    int i = 0;
    int size = data.length;
    int b = 0;
    tmpData = data;
    try {
      while ((b = inStream.read()) != -1) {
        // size counts the free slots left. On overflow the new array holds i + 128 slots, and size
        // is set to 127 because the slot written just below is used at once. For example, at i =
        // 128 the new length is 256 and size becomes 127.
        if (--size < 0) {
          tmpData = new char[i + (size = 128)];
          size = tmpData.length - i - 1;
          System.arraycopy(data, 0, tmpData, 0, i);
          data = tmpData;
        }
        tmpData[i++] = (char) b;
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw new IOException("Problems encountered while reading file from Server");
    }
    // An empty data stream yields "".
    return String.copyValueOf(tmpData, 0, i);
  }

  /** Example of how to read in a text file */
  public StringBuffer readFile(String filename) throws IOException {
    StringBuffer contents = new StringBuffer();
    RandomAccessFile raf = new RandomAccessFile(filename, "r");
    try {
      String line = raf.readLine();
      while (line != null) {
        contents.append(new StringBuffer().append(line).append("\n").toString());
        line = raf.readLine();
      }
    } finally {
      raf.close();
    }
    return contents;
  }

  /** Example of how to write a text file */
  public void writeFile(String filename, String contents) throws IOException {
    RandomAccessFile raf = new RandomAccessFile(filename, "rw");
    try {
      raf.setLength(0);
      raf.writeBytes(contents);
    } finally {
      raf.close();
    }
  }

  /**
   * Connects to an FTP server and reads its greeting.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  protected void connect(String host, int port) throws IOException {
    try {
      sessionSocket = new Socket(host, port);
    } catch (Exception e) {
      throw new IOException(new StringBuffer("Unable to connect to host:\n").append(host).toString());
    }

    inStream = new BufferedReader(new InputStreamReader(sessionSocket.getInputStream()));
    outStream = new BufferedWriter(new OutputStreamWriter(sessionSocket.getOutputStream()));
    printStream = new PrintWriter(outStream);
    // The server greeting has to be read before any command is sent. Otherwise the first doCommand
    // would take the greeting as its reply.
    reply = getResponse();
    checkResponse(reply, '2');
  }

  /**
   * Logs-in using default credentials provided when object was instantiated.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public void login() throws IOException {
    login(username, password);
  }

  /**
   * Logs-in using the supplied credentials.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public void login(String usr, String pwd) throws IOException {
    username = usr;
    password = pwd;
    // A connection is opened only when no open control connection exists. Calling login again reuses the open
    // control connection and resends the credentials.
    if (sessionSocket == null || sessionSocket.isClosed()) {
      connect(host, port);
    }
    reply = doCommand(new StringBuffer("USER ").append(username).toString());
    // USER must get a 3xx reply asking for the password. A server that accepts USER with 2xx alone
    // makes this check throw.
    checkResponse(reply, '3');
    reply = doCommand(new StringBuffer("PASS ").append(password).toString());
    checkResponse(reply, '2');
    // loggedIn is set only once PASS has been accepted.
    loggedIn = true;
  }

  /**
   * Logs-out of system.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public void logout() throws IOException {
    // QUIT is written to the buffered writer before the try and only reaches the server through
    // the flush below.
    printStream.print("QUIT\r\n");
    try {
      if (dataSocket != null) {
        dataSocket.close();
      }
      printStream.flush();
      printStream.close();
      outStream.close();
      inStream.close();
      sessionSocket.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    loggedIn = false;
  }

  /**
   * Checks response and handles exceptions.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  protected void checkResponse(String reply, char expecting) throws IOException {
    // Only the first digit of the reply code is compared. An empty reply cannot reach here,
    // because getResponse rejects replies shorter than three characters.
    if (reply.charAt(0) != expecting) {
      throw new IOException(reply);
    }
  }

  /**
   * Checks the preliminary reply of a transfer command; a refusal closes the data connection.
   */
  protected void checkTransferResponse(String reply) throws IOException {
    try {
      checkResponse(reply, '1');
    } catch (IOException e) {
      dataSocket.close();
      throw e;
    }
  }

  /**
   * Generic command wrapper.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  protected String doCommand(String command) throws IOException {
    // A CR or LF inside an argument would end the command early and start a second one on the
    // control connection, so such commands are refused before anything is written.
    if (command.indexOf('\r') >= 0 || command.indexOf('\n') >= 0) {
      throw new IOException("Illegal line break in command");
    }
    // FTP ends each command line with CRLF, whatever the platform line separator is.
    printStream.print(command + "\r\n");
    printStream.flush();
    return getResponse();
  }

  /**
   * Returns copy of server response.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  protected String getResponse() throws IOException {
    // A line with '-' right after the three-digit code starts a multi-line reply. Lines are
    // skipped until one with the same code and no '-' there, and only that last line is returned.
    if ((reply = inStream.readLine()) == null)
      throw new IOException("Bad (null) response from server");
    if (reply.length() < 3)
      throw new IOException("Bad (short) response from server");
    if (reply.length() != 3 && reply.charAt(3) == '-') {
      String code = reply.substring(0, 3);
      do {
        if ((reply = inStream.readLine()) == null)
          throw new IOException("Bad (null) response from server");
      } while (!(reply.startsWith(code) && (reply.length() == 3 || reply.charAt(3) == ' ')));
    }
    return reply;
  }

  /**
   * Helper method for get* and put* commands. Sends PASV command to FTPServer
   * and parses server response.<P>
   * Server response is delineated by "(", ")". Takes the content between
   * the parenthesis (comma separated), concatenates the first four tokens
   * with a period to form the IP address, then uses the fifth and sixth
   * tokens as follows to determine the TCP port. The data connection is
   * opened to that port on the host of the control connection.
   * <P>
   * port = (token[4] << 8) + token[5] or (token[4] * 256) + token[5]
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  protected Socket getDataSocket() throws IOException {
    BreakString st = null;
    int i = 0;
    String address = null;
    int port = -1;
    String[] parts = new String[6];
    Enumeration elements = null;
    String element = null;

    reply = doCommand("PASV");
    checkResponse(reply, '2');
    // A reply such as "227 Entering Passive Mode (192,168,1,5,19,137)." splits into six comma
    // tokens. The parentheses and a trailing ")." are stripped from the first and last.
    st = new BreakString(reply, ",");
    for (elements = st.result(); elements.hasMoreElements();) {
      element = (String) elements.nextElement();
        if (element.endsWith(").")) {
          parts[i++] = element.substring(0, element.length() - 2);
        } else if (element.endsWith(")")) {
          parts[i++] = element.substring(0, element.length() - 1);
        } else if (element.lastIndexOf("(") >= 0) {
          int begIndex = element.lastIndexOf("(");
          parts[i++] = element.substring(begIndex + 1, element.length());
        } else {
          parts[i++] = element;
        }
    }
    // The address is built only for the null check below. The data socket always connects to the
    // control connection's host, whatever address the reply names.
    address = new StringBuffer().append(parts[0]).append(".").append(parts[1]).append(".").append(parts[2]).append(".").append(parts[3]).toString();
    try {
      // The port is the high byte shifted left eight bits plus the low byte. For example, 19 and
      // 137 give 19 * 256 + 137 = 5001.
      port = (Integer.parseInt(parts[4]) << 8) + Integer.parseInt(parts[5]);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    if (address != null && port != -1) {
      try {
        return new Socket(sessionSocket.getInetAddress(), port);
      } catch (Exception e) {
        e.printStackTrace();
        throw new IOException("Unable to connect to address/port");
      }
    } else {
      throw new IOException("Invalid IP address or port received");
    }
  }

  /**
   * Changes the current directory on the FTP server to supplied filepath.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public void changeDirectory(String filePath) throws IOException {
    // null, "" and " " all mean stay in the current directory, and no CWD is sent.
    if (filePath != null && !filePath.equals("") && !filePath.equals(" ")) {
      reply = doCommand(new StringBuffer("CWD ").append(filePath).toString());
      checkResponse(reply, '2');
    }
  }

  /**
   * Displays present working directory.
   *
   * @exception  IOException  thrown if infrastructure fails
   */
  public String showDirectory() throws IOException {
    String path = null;
    reply = doCommand("PWD");
    checkResponse(reply, '2');
    try {
      // The PWD reply puts the path in double quotes, and the path is the second token when split
      // on quotes. A missing token or parse failure becomes an IOException.
      BreakString st = new BreakString(reply, "\"");
      Enumeration ntoks = st.result();
      ntoks.nextElement();
      path = (String) ntoks.nextElement();
    } catch (Exception ex) {
      throw new IOException(new StringBuffer("Badly formed response from server: \n").append(reply).toString());
    }
    return path;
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
   * FTPSession.
   *
   * @param  args  commandline parameters to instantiate and use FTPSession
   */
  public static void main(String[] args) {
    String usage = "USAGE: FTPSession server username passwd filename";
    StringBuffer contents = null;
    String oldDir = null;
    if (args.length < 4) {
      System.out.println(new StringBuffer().append("\n").append(usage).append("\n\n").toString());
      System.exit(0);
    }
    try {
      FTPSession session = new FTPSession(args[0], args[1], args[2]);
      System.out.println(new StringBuffer().append("Uploading File: ").append(args[3]).append(" .......").toString());
      contents = session.readFile(args[3]);
      session.uploadFile(args[3], contents.toString());
      oldDir = session.showDirectory();
      // Moving up and back into the remembered directory exercises CWD with both a relative path
      // and the absolute path returned by PWD.
      session.changeDirectory("..");
      session.changeDirectory(oldDir);
      System.out.println(new StringBuffer().append("Downloading File: new_").append(args[3]).append(" .......").toString());
      contents = session.downloadFile(args[3]);
      session.writeFile(new StringBuffer("new_").append(args[3]).toString(), contents.toString());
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
  public FTPSession(String host, String username, String password) {
    this(host, username, password, BINARY);
  }

  /**
   * Main constructor with transfertype parameter.
   *
   * @param  host         host
   * @param  username     username 
   * @param  password     password
   * @param  transferType transfertype flag
   */
  public FTPSession(String host, String username, String password, String transferType) {
    this.host = host;
    this.username = username;
    this.password = password;
    // Any transfer type other than "A" or "I" is rejected at construction, so TYPE is always sent
    // with one of these two values.
    if (transferType.equals(BINARY) || transferType.equals(ASCII)) {
      this.transferType = transferType;
    } else {
      throw new RuntimeException("Illegal parameter for transferType");
    }
  }
}
