/*
 * Uploads an XMLDocument to an FTP server by printing it straight onto a STOR data connection. It
 * builds on XFTPSession's login, command and response handling, with binary transfer type "I" as
 * the default.
 */
package com.zalbenix.xmleditor.utils;

import com.zalbenix.net.XFTPSession;
import com.zalbenix.xmleditor.model.XMLDocument;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

public class XMLFTPSession extends XFTPSession {

  public XMLFTPSession(String destDir, String user, String password) {
    this(destDir, user, password, "I");
  }

  public XMLFTPSession(String destDir, String user, String password, String type) {
    super(destDir, user, password, type);
  }

  /**
   * Logs in only if needed. It sends TYPE and STOR, writes the document, and closes the data
   * socket. Closing the socket marks end of file for the server, so only after it does the final
   * 2xx reply get read.
   */
  public void uploadXMLDocument(String destDir, String fileName, XMLDocument doc, String encoding)
      throws IOException {
    if (!loggedIn) {
      login();
    }
    changeDirectory(destDir);

    reply = doCommand("TYPE " + this.transferType);
    checkResponse(reply, '2');

    dataSocket = getDataSocket();

    DataOutputStream out = new DataOutputStream(dataSocket.getOutputStream());
    reply = doCommand("STOR " + fileName);
    // The reply from STOR is assigned, so this checks the STOR reply.
    checkTransferResponse(reply);

    PrintWriter writer = new PrintWriter(out);
    try {
      doc.print(writer, encoding);
      writer.flush();
    } finally {
      writer.close();
      dataSocket.close();
    }

    reply = getResponse();
    checkResponse(reply, '2');
    }
}
