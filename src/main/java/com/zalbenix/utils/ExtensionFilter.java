package com.zalbenix.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A Java FilenameFilter that filters file names based on a list
 * of file extensions. Constructor takes a single extension
 * or a String array of extensions.
 *<p>
 * Also offers the expandWildcard method.
 *</p>
 * Use like this:
 *
 * <blockquote><pre>
 * ExtensionFilter filter = new ExtensionFilter(new String [] { "bmp", "gif", "jpg", "jpeg", "png" });
 * File dir = new File("imagedir");
 * String[] imagefiles = null;
 *
 * // get accepted images from directory, print them out
 * if (dir!=null && dir.isDirectory()) {
 *     imagefiles = dir.list(filter);
 *     for (int i=0; i<imagefiles.length; i++)
 *         System.out.println(imagefiles[i]);
 * }
 * </pre></blockquote>
 *
 * @see java.io.FilenameFilter
 */

public class ExtensionFilter implements FilenameFilter {

    /**
     * Extensions are stored lower-cased so that accept can match case-insensitively against a
     * lower-cased name.
     */
    private String [] extensions;

    /**
     * Construct a new filter from a single extension.
     */
    public ExtensionFilter(String extensionlist) {
	this(new String [] { extensionlist });
    }

    /**
     * Construct a new filter from a String array of extensions.
     */
    public ExtensionFilter(String [] extensions) {
	// A null array or a null element throws NullPointerException here, at construction time rather
	// than on first use.
	this.extensions = new String [extensions.length];
	for (int i=0; i<extensions.length; i++) {
	    this.extensions[i] = extensions[i].toLowerCase();
	}
    }

    /**
     * Implementation of the accept method for FilenameFilter
     *
     * @see java.io.FilenameFilter
     */
    public boolean accept(File dir, String name) {
	// The match is a plain suffix test, so "jpg" also accepts "xjpg" with no dot; pass ".jpg" to
	// require the dot.
	String tmpname = name.toLowerCase();

	for (int i=0; i<extensions.length; i++) {
	    if (tmpname.endsWith(extensions[i])) {
		return true;
	    }
	}
	// An empty extension list rejects every name, while an empty extension string accepts every
	// name.
	return false;
    }

    /**
     * Expands a path containing a wildcard into a File array containing
     * all the files that satisfy the pattern.  The wildcard is denoted
     * by a leading '*' in the file name and you can only use a single wildcard on the path.
     * @return <code>File[]</code>, or null if the path is null or the directory can't be listed
     * @param path pathname relative to the current directory possibly matching a wildcard
     */
    public static File[] expandWildcard(File path)
    {
        
        // Default to the current directory
        String dirName = "";
        
        if (path == null)
            return null;
        
        // getParent is null for a bare name, leaving dirName empty so the listing is taken from
        // the current directory.
        if (path.getParent() != null)
            dirName = path.getParent();
        
        File dir = new File(dirName);
        
        String name = path.getName();
        
        // If we start with a *, we got a wildcard expression
        if (name.length() > 0 && name.charAt(0) == '*')
        {
            
            // Strip off the *
            name = name.substring(1,name.length());
            
            // Create a new filter
            ExtensionFilter filter = new ExtensionFilter(name);
            
            // Get the matching files
            String[] filelist = dir.list(filter);
            
            // The directory couldn't be listed.
            if (filelist == null)
                return null;
            // If nothing failed, then stick them into a File array
            else {
                
                // Only a leading '*' is treated as a wildcard; "*.txt" becomes the suffix filter
                // ".txt".
                File[] files = new File[filelist.length];
                for(int idx=0; idx<filelist.length;idx++)
                    files[idx] = new File(dir.getPath() + File.separator + filelist[idx]);
                
                // An empty array, not null, means the directory was listed but nothing matched.
                return files;
            }
        }
        // Nope, no wildcard, just pass it through.
        else
        {
            // A path without a wildcard is returned as given, even if no such file exists.
            File[] files = new File[1];
            files[0] = path;
            return files;
        }
    }
}
