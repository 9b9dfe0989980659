package com.zalbenix.ui;

import com.zalbenix.net.FtpConnection;

/**
 * The file system of an FTP server, for a JFileChooser, over an FtpConnection.
 */
public class FtpFileSystemView extends FTPFileSystemView
{
    /**
     * @param connection a connection that is logged in
     */
    public FtpFileSystemView(FtpConnection connection)
    {
        super(connection);
    }
}
