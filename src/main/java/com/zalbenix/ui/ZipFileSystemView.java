package com.zalbenix.ui;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * FileSystemView that presents the entries of a ZipFile as a read-only directory tree built in a
 * nested Hashtable.
 */
public class ZipFileSystemView extends FileSystemView {

   private static final boolean showHidden = false;

   private static final String SEPARATOR = File.separator;
   
   ZipFile zipFile;
   
   /**
    * Each key is a path segment; a directory maps to a nested Hashtable and a file maps to its own
    * name string.
    */
   Hashtable tree = new Hashtable();
   
   /**
    * I am a File extension used for zip entries.
    * Whether I am a directory is set explicitly.
    */
   public class ZipEntryFile extends File {

      boolean directory = false;

      public ZipEntryFile(String pathname) {
         super(pathname);
      }

      public ZipEntryFile(String pathname, boolean directory) {
         super(pathname);
         this.directory = directory;
      }

      public ZipEntryFile(String parent, String name) {
         super(parent, name);
      }

      public ZipEntryFile(String parent, String name, boolean directory) {
         super(parent, name);
         this.directory = directory;
      }

      /**
       * Override that removes all '..' references
       * and path segments before a separator is first
       * encountered.
       */
      public String getAbsolutePath() {
         // Removes leading characters up to the first separator, so a path resolved against the
         // working directory becomes zip-rooted.
         String parentPath = trimToSeparator(super.getAbsolutePath());
         File aFile = this;
         // Each trailing ".." removes itself and the preceding segment; climbing past the top
         // falls back to the root.
         while (parentPath.endsWith(getSeparator() + ".." )) {
            aFile = parentOf(parentOf(aFile));
            if (aFile == null) {               
               aFile = getRoots()[0];
            }
            parentPath = aFile.getAbsolutePath();
         }
         return parentPath;
      }
      
      /**
       * Same as the absolute path.
       */
      public String getCanonicalPath() {
         return getAbsolutePath();
      }

      /**
       * This entry again, of the same kind: the file chooser takes the canonical file of an entry
       * before it opens it as a folder.
       */
      public File getCanonicalFile() {
         return new ZipEntryFile(getCanonicalPath(), directory);
      }
      
      private File parentOf(File aFile) {
         String parent = aFile.getParent();
         if (parent == null) return null;
         else
            return new File(parent);
      }
      
      public String getPath() {
         return trimToSeparator(super.getPath());
      }
      
      public boolean isDirectory() {
         return directory;
      }

      /**
       * A folder exists when the zip file holds it (the file chooser opens only folders that
       * exist); a file is looked up as a plain file.
       */
      public boolean exists() {
         return directory ? isKnownDirectory(getAbsolutePath()) : super.exists();
      }
      
      public boolean isFile() {
         return ! directory;
      }
      
      public boolean renameTo(File newFile) {
         return false;
      }
      
      public void setDirectory(boolean b) {
         directory = b;
      }
      
      /**
       * Returns an empty string when no separator occurs at all.
       */
      public String trimToSeparator(String in) {
         String out = in;
         while (out.length() != 0 && !out.startsWith(ZipFileSystemView.getSeparator()))
            out = out.substring(1);
         return out;
      }

   }

   /**
    * In order to build the Hashtable to support this
    * view, reform ZipFile into a hierarchy using
    * recursive definition of path segments.
    */
   void insertPath(Hashtable aTree, String pathSegment) {
      // Zip entry names always use '/', whatever the platform separator is.
      int idx = pathSegment.indexOf("/");
      if (idx != -1) {
         String header = pathSegment.substring(0, idx);
         if (aTree.containsKey(header)) {
            // If a segment is already stored as a file, the deeper path is dropped rather than
            // replacing the file.
            if (! (aTree.get(header) instanceof Hashtable)) {
               return;
            }
         } else {
            aTree.put(header, new Hashtable());
         }
         // A trailing slash, as in "dir/", creates only the directory without an empty child
         // entry.
         if (idx < pathSegment.length() - 1)
            insertPath((Hashtable)aTree.get(header), pathSegment.substring(idx + 1 ));
      } else {
         aTree.put(pathSegment, pathSegment);
      }
   }

   /**
    * Construct a view to the given zip file,
    * interrogating its entries and forming
    * a hierarchy so it can return the
    * directory structure.
    */
   public ZipFileSystemView(ZipFile aZip) {
      this.zipFile = aZip;
      loadEntries();
   }

   static String getSeparator() {
      return SEPARATOR;
   }

   /**
    * Returns a new directory file.
    */
   public File createFile(String path) {
      return new ZipEntryFile(path, true);
   }

   /**
    * Creates a directory file in a given directory.
    */
   public File createChildFile(String path, String name) {
      return new ZipEntryFile(path.trim(), name, true);
   }

   /**
    * Creates a file object. A convenience method.
    */
   public File createFileObject(File dir, String name) {
      // ".." and the names of the zip file's folders are directories; other names are files.
      return new ZipEntryFile(dir.getAbsolutePath(), name, name.equals("..")
         || isKnownDirectory(new File(dir.getAbsolutePath(), name).getPath()));
   }

   /**
    * Creates file at this location.
    */
   public File createFileObject(String path) {
      // One trailing separator is removed except for the root itself, so "/a/" and "/a" look up
      // the same directory.
      if (path.endsWith(SEPARATOR) && path.length() > 1)
         path = path.substring(0, path.length() - 1);
      return new ZipEntryFile(path, isKnownDirectory(path));
   }


   /**
    * Presumes a top-level entry.
    */
   public File createFileUnderRoot(String path, String name) {
      return new ZipEntryFile(SEPARATOR + path.trim(), name, false);
   }

   /**
    * Creates a new folder. You can't do this here, so ignore.
    */
   public File createNewFolder(File containingDir) {
      return null;
   }

   /**
    * Lists the entries under the given directory.
    */
   public File[] getFiles(File parent, boolean useFileHiding) {
      // Removes the leading separator; tree keys carry no leading slash, and a trailing separator
      // makes listFilesAt walk to the last segment.
      if (parent.getAbsolutePath().endsWith(SEPARATOR))
         return listFilesAt(parent.getAbsolutePath().substring(1),
                             parent.getAbsolutePath().substring(1), tree);
      else
         return listFilesAt(parent.getAbsolutePath().substring(1) + SEPARATOR,
                             parent.getAbsolutePath().substring(1) + SEPARATOR, tree);
   }

   /**
    * Gets the home directory. Returns the same as the 
    * root (/).
    */
   public File getHomeDirectory() {
      return new ZipEntryFile(SEPARATOR, true);
   }

   /**
    * Gets the parent directory of dir.
    */
   public File getParentDirectory(File dir) {
      if (isRoot(dir)) return dir;
      // A path with no parent falls back to the root rather than returning null.
      if (dir.getParent() == null) {
        return getRoots()[0];
      } else
        return createFile(dir.getParent());
   }

   /**
    * Gets the File objects for expanded roots.
    */
   public File[] getRoots() {
      return new File[] {
         new ZipEntryFile(SEPARATOR, true)
      };
   }

   /**
    * Tells whether the path names a directory of the
    * Hashtable tree.
    */
   boolean isKnownDirectory(String aPath) {
      // Only absolute paths are looked up; the root "/" has no tokens and therefore counts as a
      // directory.
      if (! aPath.startsWith(SEPARATOR))
         return false;
      Hashtable aTree = tree;
      StringTokenizer st = new StringTokenizer(aPath, SEPARATOR);
      while (st.hasMoreTokens()) {
         String str = st.nextToken();
         if (aTree.containsKey(str)) {
            if (! (aTree.get(str) instanceof Hashtable))
               return false;
            else
               aTree = (Hashtable)aTree.get(str);
         } else
            return false;
      }
      return true;
   }



   /**
    * No entry is treated as hidden.
    */
   public boolean isHiddenFile(File f) {
      return false;
   }

   /**
    * Returns true if the given file is a root.
    */
   public boolean isRoot(File f) {
      return f.getAbsolutePath().equals(SEPARATOR);
   }

   static File[] EMPTY_FILES = new File[0];

   /**
    * List all entries in the tree under the path (split
    * using the system separator).
    */
   File[] listFilesAt(String aPath, String pathSegment, Hashtable aTree) {
      int idx = pathSegment.indexOf(SEPARATOR);
      // A leading separator (idx 0) or no separator means the current level is listed as it is.
      if (idx != -1 && idx != 0) {
         String head = pathSegment.substring(0, idx);
         if (aTree.containsKey(head)) {
            if (! (aTree.get(head) instanceof Hashtable)) {
               return EMPTY_FILES;
            }
            if (idx < pathSegment.length() - 1) {
               return listFilesAt(aPath, pathSegment.substring(idx + 1),
                  (Hashtable)aTree.get(head));
            } else {
               return listFilesIn(aPath, (Hashtable)aTree.get(head));
            }
         } else {
            return EMPTY_FILES;
         }
      } else {
         return listFilesIn(aPath, aTree);
      }
   }

   /**
    * Lists the entries of one tree level as files under the path.
    */
   File[] listFilesIn(String aPath, Hashtable aTree) {
      Vector v = new Vector();
      if (! aPath.startsWith(SEPARATOR))
         aPath = SEPARATOR + aPath;
      Enumeration enumerator = aTree.keys();
      while (enumerator.hasMoreElements()) {
         String key = (String) enumerator.nextElement();
         // Directory status comes from the tree node type, so nested Hashtables appear as folders.
         if (aTree.get(key) instanceof Hashtable)
            v.addElement(new ZipEntryFile(aPath, key, true));
         else
            v.addElement(new ZipEntryFile(aPath, key, false));
      }
      File[] result = new File[v.size()];
      v.copyInto(result);
      return result;
   }

   /**
    * Initializes the entries.
    */
   void loadEntries() {
      // Clearing first lets reloading avoid duplicate or stale entries.
      tree.clear();
      Enumeration enumerator = zipFile.entries();
      while (enumerator.hasMoreElements()) {
         ZipEntry zipEntry = (ZipEntry)enumerator.nextElement();
         insertPath(tree, zipEntry.getName());
      }
   }

   /**
    * Test and debug
    */
   public static void main(String[] args) {
      try {
         UIManager.setLookAndFeel
            (UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
         System.err.println("Error loading L&F: " + e);
      }
      JFrame frame = new JFrame();
      try {
         ZipFile zipFile = new ZipFile(
            "/home/user/projects/XMLEditor/class/Test.jar"
            );
         ZipFileSystemView entryView = new ZipFileSystemView(zipFile);
         JFileChooser chooser = new JFileChooser(entryView.getHomeDirectory(), entryView);
         chooser.showOpenDialog(frame);
      } catch (Exception e2) {
         e2.printStackTrace(); 
      }
      System.exit(0);
   }

}
