package com.zalbenix.xmleditor.utils;

import com.zalbenix.net.FtpClient;
import com.zalbenix.xmleditor.model.XmlDocument;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A class supporting FTP document uploads.
 */


public class FtpUploadClient extends FtpClient {

    /**
     * Creates a new `FtpUploadClient' object using the "I" file type.
     *
     * @param host the host to connect to.
     * @param userName the user name.
     * @param password the password.
     * @param activeOrPassive the connection mode flag.
     */

    public FtpUploadClient (String host, String userName, String password, boolean activeOrPassive) {
        this (host, userName, password, activeOrPassive, "I");
    }

    /**
     * Creates a new `FtpUploadClient' object.
     *
     * @param host the host to connect to.
     * @param userName the user name.
     * @param password the password.
     * @param activeOrPassive the connection mode flag.
     * @param fileType the file type sent with the TYPE command.
     */

    public FtpUploadClient (String host, String userName, String password, boolean activeOrPassive, String fileType) {
        super (host, userName, password, activeOrPassive, fileType);
    }

    /**
     * Upload a file to FTP server.
     *
     * @param directory the directory that the document is to be stored in on the ftp site.
     * @param documentName the name of the document as it should appear on the ftp site.
     * @param document the document to be uploaded.
     * @param outputEncoding the output encoding.
     *
     * @exception IOException throw when the file upload failed.
     */

    public void uploadDocument (String directory, String documentName, XmlDocument document, String outputEncoding) throws IOException {

        PrintWriter outputWriter = null;

        // Make sure we made a successful connection.
        if (!connected) {
            // Connects lazily, so the same client can be reused for several uploads.
            connect();
        }

        // Goto the correct directory first.
        changeDirectory (directory);

        // Change the file type.
        reply = sendCommand ("TYPE " + fileType);
        // In FTP a 2xx reply means the command completed and a 1xx reply means the transfer is
        // starting.
        checkReply (reply, '2');

        // Create data connection and send STOR command to FTP server.
        openDataConnection();
        reply = sendCommand ("STOR " + documentName);
        checkReply (reply, '1');

        dataSocket = getDataSocket();
        try {
            outputWriter = new PrintWriter (new DataOutputStream (dataSocket.getOutputStream()));
            document.getSerializer().serialize (document, outputWriter, outputEncoding);
            // The data connection must be flushed and closed before the final reply is read. In stream
            // mode, closing it marks the end of the file, and the server sends its completion reply
            // only after that.
            outputWriter.flush();
        } finally {
            if (outputWriter != null) {
                outputWriter.close();
            }
            dataSocket.close();
        }

        // Get FTP confirmation message.
        reply = readReply();
        checkReply (reply, '2');
    }

}
