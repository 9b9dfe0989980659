package com.zalbenix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.xml.sax.InputSource;

/**
 * The directories of the user (home, the working directory, the programs' own settings
 * directories) and small file tasks around them: temporary files, backups, relative paths.
 */
public class UserDirectories
{
    /**
     * The longest file name the suite makes by itself; longer names are shortened.
     */
    private static final int MAX_NAME_LENGTH = 32;

    private UserDirectories()
    {
    }

    /**
     * Returns the user's home directory.
     */
    public static String getUserDirectory()
    {
        return System.getProperty("user.home");
    }

    /**
     * Returns the directory file dialogs start in: the working directory of the program.
     */
    public static String getDefaultDirectory()
    {
        return System.getProperty("user.dir");
    }

    /**
     * Returns the directory the named program keeps its files in, in the user's home directory
     * ("." followed by the name), ending in a file separator. The directory is made when it does
     * not exist yet.
     */
    public static String getDirectory(String programName)
    {
        File dir = new File(getUserDirectory(), "." + programName);
        if (!dir.exists())
            dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Returns the length a file name the suite makes may have at most.
     */
    public static int getMaxNameLength()
    {
        return MAX_NAME_LENGTH;
    }

    /**
     * Makes a new empty file with a unique name in the directory. The name starts with the
     * prefix ("tmp" when there is none).
     */
    public static File createTempFile(File directory, String prefix) throws IOException
    {
        if (prefix == null)
            prefix = "tmp";
        while (prefix.length() < 3)
            prefix = prefix + "_";
        return File.createTempFile(prefix, null, directory);
    }

    /**
     * Copies the file to the backup file, replacing what was there. A file that does not exist is
     * not backed up.
     */
    public static void backup(File file, File backupFile) throws IOException
    {
        if (!file.exists())
            return;
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = new FileOutputStream(backupFile);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0)
                    out.write(buffer, 0, count);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns an input source reading the file, with the file's URL as system id.
     */
    public static InputSource toInputSource(File file)
    {
        return new InputSource(file.toURI().toString());
    }

    /**
     * Returns the system id relative to the location (the document it is written in), when both
     * are URLs or paths of the same place; otherwise the system id as it is.
     */
    public static String toRelativePath(String location, String systemId)
    {
        if (location == null || systemId == null)
            return systemId;
        try {
            URI base = toUri(location);
            URI target = toUri(systemId);
            if (!base.isAbsolute() || !target.isAbsolute()
                || !base.getScheme().equals(target.getScheme()))
                return systemId;
            String basePath = base.getPath();
            String targetPath = target.getPath();
            if (basePath == null || targetPath == null
                || (base.getAuthority() == null ? target.getAuthority() != null
                    : !base.getAuthority().equals(target.getAuthority())))
                return systemId;
            // the directory of the document
            String[] from = basePath.substring(0, basePath.lastIndexOf('/') + 1).split("/", -1);
            String[] to = targetPath.split("/", -1);
            int common = 0;
            while (common < from.length - 1 && common < to.length - 1
                   && from[common].equals(to[common]))
                common++;
            StringBuffer result = new StringBuffer();
            for (int i = common; i < from.length - 1; i++)
                result.append("../");
            for (int i = common; i < to.length; i++) {
                result.append(to[i]);
                if (i < to.length - 1)
                    result.append('/');
            }
            return result.toString();
        } catch (Exception e) {
            return systemId;
        }
    }

    private static URI toUri(String location) throws Exception
    {
        URI uri = new URI(location.replace('\\', '/').replaceAll(" ", "%20"));
        if (uri.getScheme() == null || uri.getScheme().length() == 1)
            uri = new File(location).toURI();
        return uri;
    }
}
