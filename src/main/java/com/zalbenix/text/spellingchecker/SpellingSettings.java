package com.zalbenix.text.spellingchecker;

import com.zalbenix.utils.Settings;

/**
 * The spelling checker's entries in the editor's settings: whether words are checked while
 * typing, and how many main and user lexicons the lexicon preferences have stored. Values
 * already stored are kept; missing ones get their defaults.
 */
public class SpellingSettings
{
    /**
     * Sets the spelling checker's settings that are not set yet to their defaults.
     */
    public static void init(Settings settings)
    {
        if (settings.getProperty("spellchecker.enabled") == null)
            settings.setProperty("spellchecker.enabled", Settings.FALSE);
        if (settings.getProperty("spellchecker.nb.main.lexicons") == null)
            settings.setProperty("spellchecker.nb.main.lexicons", 0);
        if (settings.getProperty("spellchecker.nb.user.lexicons") == null)
            settings.setProperty("spellchecker.nb.user.lexicons", 0);
    }
}
