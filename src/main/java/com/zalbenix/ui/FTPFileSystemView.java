/*
 * Presents the directory tree of a remote server, reached through an XFTPSession, as a
 * FileSystemView that a file chooser can browse. Paths become FTPFile objects whose directory flag
 * comes from the factory method that built them rather than from the local disk. Listing and
 * folder creation change the session's current directory before acting, so the session's working
 * directory moves with each such call. The home directory is read once from the session in the
 * constructor and falls back to "/" on failure.
 */
package com.zalbenix.ui;

import com.zalbenix.net.XFTPSession;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;

public class FTPFileSystemView extends FileSystemView
{

    protected final String DefaultNewFileName = "New_File";

    protected final String DefaultNewDirName = "New_Directory";

    /**
     * Set once by the constructor and used by getHomeDirectory.
     */
    protected String HOME_DIR;

    private XFTPSession ftp;

    /**
     * Overrides isDirectory and isFile with a stored flag, since the inherited checks would look
     * at the local file system.
     */
    public static class FTPFile extends File
    {

        /**
         * Stays false when built by a constructor without isdir, so those objects report being
         * plain files.
         */
        boolean isDir = false;

        public boolean isDirectory()
        {
            return isDir;

        }

        public boolean isFile()
        {
            return !isDir;
        }

        public void setDir(boolean dir)
        {
            isDir = dir;
        }

        /**
         * Rename this FTP File to the name of the given file.
         */
        public boolean renameTo(File newFile)
        {
            // Passes both absolute paths to the session; on IOException it prints the trace and
            // returns false.
            try
            {
                fileSystemView.ftp.renameFile(this.getAbsolutePath(), newFile.getAbsolutePath());
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return false;
        }

        private final FTPFileSystemView fileSystemView;

        public FTPFile(FTPFileSystemView fsv, String pathname, boolean isdir)
        {
            super(pathname);
            this.fileSystemView = fsv;
            this.isDir = isdir;
        }

        public FTPFile(FTPFileSystemView fsv, String parent, String Child, boolean isdir)
        {
            super(parent, Child);
            this.fileSystemView = fsv;
            this.isDir = isdir;
        }

        public FTPFile(FTPFileSystemView fsv, String pathname)
        {
            super(pathname);
            this.fileSystemView = fsv;
        }

        public FTPFile(FTPFileSystemView fsv, String parent, String Child)
        {
            super(parent, Child);
            this.fileSystemView = fsv;
        }
    }

    /**
     * Only the createDirObject variants set the directory flag; these three create plain-file
     * entries.
     */
    public File createFileObject(File dir, String fileName)
    {
        return new FTPFile(this, dir.getAbsolutePath(), fileName);
    }

    public File createFileObject(String path)
    {
        return new FTPFile(this, path);
    }

    /**
     * dir is trimmed of surrounding whitespace before joining, unlike the File overload, which
     * uses the directory's absolute path.
     */
    public File createFileObject(String dir, String fileName)
    {
        return new FTPFile(this, dir.trim(), fileName);

    }

    public File createDirObject(String path)
    {
        return new FTPFile(this, path, true);
    }

    public File createDirObject(String dir, String dirName)
    {
        return new FTPFile(this, dir.trim(), dirName, true);
    }

    /**
     * Creates a new folder with a default folder name. path has to be an absolute path.
     */
    public File createNewFolder(File path)
    {
        FTPFile fs = null;
        try
        {
            ftp.changeDirectory(path.getAbsolutePath());
            ftp.makeDirectory("New_Directory");
            // Built from the full path of the containing directory.
            fs = (FTPFile) createDirObject(path.getAbsolutePath(), "New_Directory");
        }
        catch (Exception e)
        {
            return null;
        }
        return fs;
    }

    public File getHomeDirectory()
    {
        return (FTPFile) createDirObject(HOME_DIR);
    }

    /**
     * Return an array of Files in the directory. If Files are requested, Directories will be returned also.
     */
    public File[] getFiles(File dir, boolean filesOnly)
    {
        // Files from parseFiles come first, then directories from parseDirectories, each name
        // joined to dirPath; filesOnly is not read, and any exception prints a trace and yields an
        // empty array.
        try
        {
            String dirPath = dir.getAbsolutePath();
            System.out.println("changing dir in " + dirPath);
            ftp.changeDirectory(dirPath);
            Vector files = new Vector();

            Enumeration en = ftp.parseFiles();
            while (en.hasMoreElements())
            {
                FTPFile f = (FTPFile) createFileObject(dirPath, (String) en.nextElement());
                files.addElement(f);
            }
            en = ftp.parseDirectories();
            while (en.hasMoreElements())
            {
                FTPFile f = (FTPFile) createDirObject(dirPath, (String) en.nextElement());
                files.addElement(f);
            }
            File[] retFiles = new File[files.size()];
            files.copyInto(retFiles);
            return retFiles;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new File[0];
        }
    }

    /**
     * The root "/" is its own parent; any other entry's parent path is returned as a directory
     * object.
     */
    public File getParentDirectory(File f)
    {
        if (isRoot(f))
            return f;
        return createDirObject(f.getParent());
    }

    public File[] getRoots()
    {
        return new File[] { createDirObject("/") };
    }

    public boolean isHiddenFile(File f)
    {
        return false;
    }

    /**
     * Compares the absolute path text, so only "/" counts as root, matching the single entry from
     * getRoots.
     */
    public boolean isRoot(File f)
    {
        return f.getAbsolutePath().equals("/");
    }

    public FTPFileSystemView(XFTPSession aftp)
    {
        super();
        this.ftp = aftp;
        try
        {
            HOME_DIR = ftp.showDirectory();
        }
        catch (IOException io)
        {
            HOME_DIR = "/";
        }
        System.out.println("dir is " + HOME_DIR);
    }
}
