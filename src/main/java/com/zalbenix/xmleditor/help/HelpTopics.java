/*
 * Holds the string keys under which help topics are looked up, as named constants on a
 * DefaultHelpProvider subclass.
 */
package com.zalbenix.xmleditor.help;

import com.zalbenix.utils.DefaultHelpProvider;

/**
 * Contains the help keys.
 */
public class HelpTopics extends DefaultHelpProvider {
 
    /**
     * Each value is a lowercase key, most of them dotted like "network.fetch"; XSL_PREVIEW and
     * XSL_PROCESSING are single words.
     */
    public static final String
        SEARCH_AND_REPLACE = "editing.searchandreplace",
        INSERT_PALETTE = "editing.insertpalette",
        EMPTY_TOPIC = "",
        CHOOSE_ELEMENT = "choose.element",
        CHOOSE_ELEMENT_STRUCTURE = "choose.elementstructure",
        EDIT_PI = "edit.pi",
        EDIT_PROLOG_PI = "edit.prolog.pi",
        EDIT_ENTITIES = "edit.entities",
        INSERT_ENTITIES = "edit.insert.entities",
        NOTATIONS = "edit.notations",
        PREFERENCES = "editor.preferences",
        XSL_PREVIEW  = "xslpreview",
        SHOW_ATTRIBUTES = "editing.showattributes",
        XSL_PROCESSING = "xslprocessing",
        INSERT_ELEMENT_DIALOG = "editing.insertelementdialog",
        NETWORK_FETCH = "network.fetch",
        NETWORK_PUBLISH = "network.publish";
}
