package com.zalbenix.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Temporary Files Pool.
 * It creates temorray files in a specified directory.
 * It keeps track of all the files it created and deletes them when requested.
 *
 */
public class TemporaryFilesPool {
    /**
     * Holds the canonical path strings of created files; deleteFiles clears it.
     */
    protected Vector files;
    protected String prefix;
    protected File directory;
    /**
     * Only a directory this pool made itself is removed by deleteFiles, so a directory that
     * already existed is left in place.
     */
    protected boolean directoryCreated = false;
    protected boolean initialized = false;
    protected boolean debug = false;

    /**
     * Construct a new pool using the specified prefix.
     *
     * @param prefix prefix to use for the directory name
     */
    public TemporaryFilesPool(String prefix) {
        files = new Vector();
        // The literal "null" is treated like a missing prefix, so that "" + null text falls back
        // to the default.
        if (prefix == null || "null".equals(prefix))
            prefix="tmp-xml";
        this.prefix = prefix;
    }

    /**
     * Delete this the temporary files and directory
     */
    public void deleteFiles() {
        // Files are deleted before the directory, because File.delete on a directory only succeeds
        // when it is empty.
        for (int i=0; i<files.size(); i++) {
            String fileName = (String)files.elementAt(i);
            File file = new File(fileName);

            if (file!=null && file.exists()) {
                if (debug)
                    System.err.println("TemporaryFilesPool going to delete: " + file.getAbsolutePath());
                file.delete();
            }
        }
        files.removeAllElements();
        //remove directory as well if created
        if (directoryCreated) {
            if (debug)
                System.err.println("TemporaryFilesPool going to delete: " + directory.getAbsolutePath());
            // Deletion failures are ignored; if other files remain, the directory stays.
            directory.delete();
        }

    }

    /**
     * Deletes the temporary files and directory (see deleteFiles).
     */
    public void clear() {
        deleteFiles();
    }

    /**
     * Deletes the temporary files and directory when the program ends (see deleteFiles).
     */
    public void cleanUp() {
        deleteFiles();
    }

    /**
     * Returns the pool directory, setting it up first if not already done so.
     */
    public File getDirectory() {
        if (!initialized)
            initDirectory();
        return directory;
    }

    /**
     * Adds a file made elsewhere to the pool, so that it is deleted with the pool's files.
     */
    public void addFile(File file) throws IOException {
        files.addElement(file.getCanonicalPath());
    }

    /**
     * Initializes the temporary files pool directory.
     * It attempts to open the topmost level
     * in order of preference:
     * <ul>
     * <li>java.io.tmpdir + [prefix]-user.name (or [prefix] + a random number if that name is too long)
     * <li>user.dir + prefix
     * <li>prefix (as a relative directory)
     * </ul>
     */
    protected void initDirectory() {
        // Each fallback runs only when the attempt before it throws; an mkdirs that returns false
        // still marks the pool initialized with that directory.
        try {
            String dir;
            //try prefered location
            dir = System.getProperty("java.io.tmpdir");
            if (dir==null || "".equals(dir) || "null".equals(dir)) {
                dir="."; //current working dir
                if (debug)
                    System.err.println("no default tmp dir: " + dir);
            }
            if (prefix == null || "null".equals(prefix))
                prefix="tmp-xml";
            String name = System.getProperty("user.name");
            // When user.name is unset the string concatenation yields prefix + "-null", so the
            // null test on name never fires.
            name = prefix + "-" + name;
            if (name==null || name.length() > UserDirectories.getMaxNameLength())
                name = prefix + ((int)(Math.random()*1000));
            directory = new File(dir + System.getProperty("file.separator") + name);
            // An existing directory is reused without setting directoryCreated, so it survives
            // deleteFiles.
            if (directory.exists()) {
                initialized = true;

                return;
            }
            if (directory.mkdirs()) {
                if (debug)
                    System.err.println("TemporaryFilesPool created: " + directory.getCanonicalPath());
                directoryCreated = true;
            }
            initialized = true;
        }
        catch(Exception e) {
            //if here something went wrong
            try {
                //try current dir ~ as user.dir
                directory = new File( System.getProperty("user.dir") + System.getProperty("file.separator") + prefix);
                if (directory.exists()) {
                    initialized = true;
                    return;
                }
                if (directory.mkdirs())
                    directoryCreated = true;
                initialized = true;
            }
            catch (Exception e1) {
                //if here something went wrong
                try {
                    //try current dir
                    directory = new File(prefix);
                    if (directory.exists()) {
                        initialized = true;

                        return;
                    }
                    if (directory.mkdirs())
                        directoryCreated = true;
                    initialized = true;
                }
                catch(Exception e2) {
                    //if we reach this point something went really wrong
                }
            }
        }
    }

    /**
     * Creates a temporary file in the pool directory
     *
     * @return new temporary file in the pool directory
     * @throws <code>java.io.IOException</code> Error creating temporary file
     */
    public File createFile()
    throws IOException {
        return createFile(null);
    }

    /**
     * Creates a temporary file in the pool directory
     *
     * @param prefix prefix for file name
     *
     * @return new temporary file in the pool directory
     * @throws <code>java.io.IOException</code> Error creating temporary file
     */
    public File createFile(String prefix)
    throws IOException {
        //init directory if nor already done so
        if (!initialized)
            initDirectory();
        //create a file
        File file = UserDirectories.createTempFile(directory, prefix);
        // The file is dereferenced here before the null check below.
        if (debug)
            System.err.println("TemporaryFilesPool creating temorary file: " + file.getCanonicalPath());
        //add the file to the vector of files
        if (file!=null) {
            try {
                // Only files whose canonical path resolves are tracked; any other file is returned
                // but never deleted by the pool.
                files.addElement(file.getCanonicalPath());
            }
            catch(Exception e) {
                System.err.println("Exception while creating temorary file: " + e);
            }
        }

        return file;
    }

    /**
     * Creates a temporary file in the pool directory
     *
     * @return new temporary file in the pool directory
     * @throws <code>java.io.IOException</code> Error creating temporary file
     */
    public FileOutputStream createOutputStream()
    throws IOException {
        return createOutputStream(null);
    }

    /**
     * Creates a temporary file in the pool directory
     *
     * @param prefix prefix for file name
     *
     * @return new temporary file in the pool directory
     * @throws <code>java.io.IOException</code> Error creating temporary file
     */
    public FileOutputStream createOutputStream(String prefix)
    throws IOException {
        File file = createFile(prefix);

        // The caller owns and must close the stream; deleteFiles does not close it.
        return new FileOutputStream(file);
    }
}
