package com.zalbenix.xmleditor.utils;

/**
 * Version info
 */
public class VersionInfo {

    /**
     * Returns the build number as a string.
     */
    public static String getVersion() {
	// The build number is fixed in the source; getVersionSuffix turns it into " [681]".
	return Integer.toString(681);
    }

    /**
     * Returns the version wrapped in brackets, suitable for
     * appending to the title of a window for example.
     */

    public static String getVersionSuffix() {
	return " [" + getVersion() + "]";
    }

}
