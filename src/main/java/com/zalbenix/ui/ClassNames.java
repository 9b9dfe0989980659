package com.zalbenix.ui;

/**
 * Class name helpers.
 */
public class ClassNames {

    /**
     * Returns the name of c without its package, e.g. "XMLEditorPane".
     */
    public static String getShortName(Class c) {
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
