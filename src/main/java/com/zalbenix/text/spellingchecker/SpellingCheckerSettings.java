package com.zalbenix.text.spellingchecker;

import com.zalbenix.utils.FileToUrl;

import java.io.File;

/**
 * Where the spelling checker's dictionaries are installed.
 */
public class SpellingCheckerSettings
{
    /**
     * The folder of the dictionaries: "dictionaries", in the program's "jars" folder when the
     * program names an existing one (as the plug-ins folder is found), else in the working
     * folder. Each dictionary is a folder holding its lexicon files (.clx, .tlx).
     */
    public static String getDictionaryPath()
    {
        String result = "dictionaries";
        String jars = FileToUrl.getSystemProperty("jars");
        if (jars != null && new File(jars).exists())
            result = FileToUrl.resolvePath(jars, result);
        return result;
    }
}
