package com.zalbenix.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Turns file names into URLs and back, and small helpers around paths: file names of URLs,
 * lists of paths, the directories the programs keep their files in.
 */
public class FileToUrl
{
    /**
     * The line end types of the "endoflinetype" setting.
     */
    private static final int END_OF_LINE_UNIX = 0;
    private static final int END_OF_LINE_WINDOWS = 1;
    private static final int END_OF_LINE_MAC = 2;

    private FileToUrl()
    {
    }

    /**
     * Returns the file: URL of the file.
     */
    public static URL toUrl(File file) throws MalformedURLException
    {
        return file.getAbsoluteFile().toURI().toURL();
    }

    /**
     * Returns the URL of a system id: the URL itself when it is one, else the file: URL of the
     * path. Returns null when the text is neither.
     */
    public static URL toUrl(String systemId)
    {
        if (systemId == null)
            return null;
        try {
            URL url = new URL(systemId);
            // a one letter protocol is a Windows drive
            if (url.getProtocol().length() > 1)
                return url;
        } catch (MalformedURLException e) {
        }
        try {
            return toUrl(new File(systemId));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Returns the URLs (as text) of the directories in a list of paths (see splitPaths).
     */
    public static Vector toURLs(String paths)
    {
        Vector result = new Vector();
        Vector list = splitPaths(paths);
        for (int i = 0; i < list.size(); i++) {
            URL url = toUrl((String) list.elementAt(i));
            if (url != null)
                result.addElement(url.toExternalForm());
        }
        return result;
    }

    /**
     * Splits a list of paths, separated by ';' or the platform's path separator, into its paths.
     * Blanks around the paths and empty entries are left out.
     */
    public static Vector splitPaths(String paths)
    {
        Vector result = new Vector();
        if (paths == null)
            return result;
        StringTokenizer tokens = new StringTokenizer(paths, ";" + File.pathSeparator);
        while (tokens.hasMoreTokens()) {
            String path = tokens.nextToken().trim();
            if (path.length() > 0)
                result.addElement(path);
        }
        return result;
    }

    /**
     * Returns the path resolved against the base directory; an absolute path stays as it is.
     */
    public static String resolvePath(String baseDir, String path)
    {
        File file = new File(path);
        if (file.isAbsolute() || baseDir == null)
            return path;
        return new File(baseDir, path).getPath();
    }

    /**
     * Returns the last part of a path or URL: the name of the file, without the directories.
     */
    public static String getFileName(String path)
    {
        if (path == null)
            return null;
        String name = path;
        while (name.length() > 1 && (name.endsWith("/") || name.endsWith("\\")))
            name = name.substring(0, name.length() - 1);
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }

    /**
     * The same as getFileName.
     */
    public static String fileName(String path)
    {
        return getFileName(path);
    }

    /**
     * Returns the working directory of the program.
     */
    public static String getCurrentDirectory()
    {
        return System.getProperty("user.dir");
    }

    /**
     * Returns the directory the named program keeps its settings in, ending in a file separator.
     */
    public static String getSettingsDir(String programName)
    {
        return UserDirectories.getDirectory(programName);
    }

    /**
     * Returns the system property, or null when it is not set or may not be read.
     */
    public static String getSystemProperty(String name)
    {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Returns the files of the directory, or null when it is no directory or cannot be read.
     */
    public static File[] listFiles(File dir)
    {
        return dir.listFiles();
    }

    /**
     * Returns the line end of an "endoflinetype" setting: 0 Unix ("\n"), 1 Windows ("\r\n"),
     * 2 Mac ("\r"); any other value gives the line end of the platform.
     */
    public static String endOfLineFor(int type)
    {
        switch (type) {
            case END_OF_LINE_UNIX:
                return "\n";
            case END_OF_LINE_WINDOWS:
                return "\r\n";
            case END_OF_LINE_MAC:
                return "\r";
            default:
                return System.getProperty("line.separator");
        }
    }
}
