package com.zalbenix.ui;

import java.io.File;

/**
 * A plug-in in a file: the jar (or directory) and the name of the plug-in's class in it. Two
 * plug-in files are equal when both the file and the class name are.
 */
public class PluginFile extends FileEntry {

    public PluginFile(File file, String className) {
        super(file, className);
    }

    public boolean equals(Object object) {
        if (!(object instanceof PluginFile))
            return false;
        PluginFile other = (PluginFile) object;
        return equal(getFile(), other.getFile()) && equal(getDescription(), other.getDescription());
    }

    public int hashCode() {
        return (getFile() == null ? 0 : getFile().hashCode()) ^ (getDescription() == null ? 0 : getDescription().hashCode());
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
