package com.zalbenix.share.url;

/**
 * A pane of an open or save dialog that holds the ids of one file. A URL helper reads the ids
 * from it and puts the ids the user browsed to into it. Panes are normally AWT components, which
 * helpers use as parents of their dialogs.
 */
public interface URLPane
{
    /**
     * Returns the system id the pane holds, or null.
     */
    public String getSystemID();

    /**
     * Puts new ids into the pane.
     * @param name the name to show for the file, or null to show the system id
     * @param systemID the system id
     * @param publicID the public id, or null
     * @param category the category, or null to keep the pane's own
     * @param method the method (URL helper) the ids were found with
     */
    public void setIDs(String name, String systemID, String publicID, String category,
        String method);
}
