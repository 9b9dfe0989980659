/*
 * Holds the three clipboard flavors the editor's transferables offer: plain string, plain text and
 * a DOM fragment flavor. Callers pick flavors from the FLAVORS array by the index constants, so
 * the array order and the constants must agree.
 */
package com.zalbenix.xmleditor.datatransfer;

import java.awt.datatransfer.DataFlavor;

public class DataFlavors
{
    public final static int stringIndex = 0;
    public final static int plainTextIndex = 1;
    public final static int domIndex = 2;

    /**
     * The DOM flavor's representation class is DocumentFragmentNode, loaded by name; a missing
     * class becomes NoClassDefFoundError during class initialisation.
     */
    public final static DataFlavor DOM_FLAVOR =
        new DataFlavor(DataFlavors.fragmentClass != null ? DataFlavors.fragmentClass :
                       (DataFlavors.fragmentClass = loadClass("com.zalbenix.xmleditor.datatransfer.dom.DocumentFragmentNode")),
                       "DOM DocumentFragment");

    /**
     * Positions here are fixed by stringIndex, plainTextIndex and domIndex. Reordering entries
     * without changing those constants makes index lookups return the wrong flavor.
     */
    static DataFlavor[] FLAVORS =
    {
        DataFlavor.stringFlavor,
        DataFlavor.plainTextFlavor,
        DOM_FLAVOR
    };

    private static DataFlavors INSTANCE = new DataFlavors();

    /**
     * This field has no initializer, so it keeps the class stored into it while DOM_FLAVOR,
     * declared earlier, was being built.
     */
    static Class fragmentClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static DataFlavors getInstance()
    {
        return INSTANCE;
    }
}
