package com.zalbenix.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * What the platform the suite runs on can do, for the places where the code differs by platform.
 */
public class Platform
{
    private Platform()
    {
    }

    public static boolean isMacOSX()
    {
        return ClassLoaderUtils.isMacOSX();
    }

    /**
     * Whether the screen menu bar is asked for with the "apple.laf.useScreenMenuBar" property
     * (Mac OS X) rather than with the older "com.apple.macos.useScreenMenuBar".
     */
    public static boolean usesScreenMenuBarProperty()
    {
        return isMacOSX();
    }

    /**
     * Whether the Mac look and feel reads the "apple.laf.*" properties (Mac OS X).
     */
    public static boolean usesAppleLAFProperties()
    {
        return isMacOSX();
    }

    /**
     * Whether the runtime is Java 2 (1.2) or later.
     */
    public static boolean isJava2()
    {
        return !ClassLoaderUtils.isLegacyRuntime();
    }

    public static boolean supportsJava2D()
    {
        return isJava2();
    }

    public static boolean supportsDragAndDrop()
    {
        return isJava2();
    }

    public static boolean supportsPrinting()
    {
        return isJava2();
    }

    /**
     * Whether fonts can measure the bounds of a string.
     */
    public static boolean supportsStringBounds()
    {
        return isJava2();
    }

    /**
     * Whether graphics are drawn the way of Java 1.1 (no Java 2D).
     */
    public static boolean isLegacyGraphics()
    {
        return !supportsJava2D();
    }

    /**
     * Whether giving a dialog's field the focus must wait until it is shown; only old runtimes
     * needed that.
     */
    public static boolean needsDeferredFocus()
    {
        return ClassLoaderUtils.isLegacyRuntime();
    }

    /**
     * Whether the runtime can open ftp: URLs.
     */
    public static boolean isFtpAvailable()
    {
        try {
            new URL("ftp", "localhost", "/");
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
