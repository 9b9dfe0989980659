/*
 * Exercises the static helpers of FileToUrl on real files in a temporary folder made fresh for
 * each test. They turn files and path strings into file URLs, take file names from URLs and paths,
 * split path lists and resolve relative paths. Others pick a line end from a setting number,
 * create the settings directory and list a directory.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToUrlTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void filesBecomeFileUrls() throws Exception {
        File file = folder.newFile("doc with blank.xml");
        URL url = FileToUrl.toUrl(file);
        assertEquals("file", url.getProtocol());
        // The file name holds a blank, so comparing canonical files after toURI avoids depending
        // on how the URL spells the path.
        assertEquals(file.getCanonicalFile(), new File(url.toURI()).getCanonicalFile());
        // a path given as text gives the same URL
        assertEquals(url, FileToUrl.toUrl(file.getPath()));
    }

    @Test
    public void urlsStayAsTheyAre() {
        assertEquals("http://www.example.org/a/b.dtd",
                     FileToUrl.toUrl("http://www.example.org/a/b.dtd").toExternalForm());
        // The cast picks the String overload; a null string gives null.
        assertNull(FileToUrl.toUrl((String) null));
    }

    @Test
    public void fileNamesOfUrlsAndPaths() {
        assertEquals("b.xml", FileToUrl.getFileName("http://host/a/b.xml"));
        assertEquals("b.xml", FileToUrl.getFileName("C:\\docs\\b.xml"));
        // A trailing separator is ignored, so the last directory name is returned.
        assertEquals("docs", FileToUrl.getFileName("/home/me/docs/"));
        assertEquals("plain.css", FileToUrl.fileName("plain.css"));
        assertNull(FileToUrl.getFileName(null));
    }

    @Test
    public void pathListsAreSplitOnSemicolonsAndThePathSeparator() {
        // Trace: the empty piece between the two semicolons is dropped and the blanks around
        // plugins and more are trimmed, which leaves 3 entries.
        Vector paths = FileToUrl.splitPaths(" plugins ;;extra" + File.pathSeparator + " more ");
        assertEquals(3, paths.size());
        assertEquals("plugins", paths.elementAt(0));
        assertEquals("extra", paths.elementAt(1));
        assertEquals("more", paths.elementAt(2));
        assertEquals(0, FileToUrl.splitPaths(null).size());

        // Two entries give two URL strings; the first, an existing folder, becomes a file: URL.
        Vector urls = FileToUrl.toURLs(folder.getRoot().getPath() + ";" + "plugins");
        assertEquals(2, urls.size());
        assertTrue(((String) urls.elementAt(0)).startsWith("file:"));
    }

    @Test
    public void relativePathsResolveAgainstTheBase() {
        File base = folder.getRoot();
        assertEquals(new File(base, "plugins").getPath(), FileToUrl.resolvePath(base.getPath(), "plugins"));
        String absolute = new File(base, "elsewhere").getAbsolutePath();
        // An absolute second argument ignores the base /jars.
        assertEquals(absolute, FileToUrl.resolvePath("/jars", absolute));
    }

    @Test
    public void lineEndsFollowTheSetting() {
        assertEquals("\n", FileToUrl.endOfLineFor(0));
        assertEquals("\r\n", FileToUrl.endOfLineFor(1));
        assertEquals("\r", FileToUrl.endOfLineFor(2));
        // The unlisted setting 9 falls back to the platform's line separator.
        assertEquals(System.getProperty("line.separator"), FileToUrl.endOfLineFor(9));
    }

    @Test
    public void theSettingsDirectoryIsMadeInTheHomeDirectory() {
        String home = System.getProperty("user.home");
        // user.home points into the temporary folder so that the directory is made there; finally
        // restores it for later tests.
        System.setProperty("user.home", folder.getRoot().getPath());
        try {
            String dir = FileToUrl.getSettingsDir("morphon");
            assertTrue(dir.endsWith(File.separator));
            File made = new File(dir);
            assertTrue(made.isDirectory());
            // The name gets a leading dot, so morphon gives .morphon.
            assertEquals(new File(folder.getRoot(), ".morphon").getAbsolutePath(), made.getAbsolutePath());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void listingAFileThatIsNoDirectoryGivesNull() throws Exception {
        File file = folder.newFile("dict.txt");
        assertNull(FileToUrl.listFiles(file));
        // The folder is fresh for each test, so dict.txt is its only entry.
        assertEquals(1, FileToUrl.listFiles(folder.getRoot()).length);
    }
}
