package com.zalbenix.share.url;

import java.io.IOException;

/**
 * One method of finding a file (local files, FTP, HTTP, ...) as offered by the open and save
 * dialogs: it names itself, labels its button, lets the user browse for a file to load or a
 * place to save, and checks the ids of a pane.
 */
public interface URLHelper
{
    /**
     * Returns the method name, e.g. "file" or "ftp".
     */
    public String getMethod();

    /**
     * Returns the name shown to the user.
     */
    public String getName();

    /**
     * Returns the label of the browse button.
     */
    public String getButtonString();

    /**
     * Returns false when the method cannot be used.
     */
    public boolean isEnabled();

    /**
     * Lets the user choose a file to load and puts its ids into the pane.
     * @return true if the pane was given new ids
     */
    public boolean browseAction(URLPane pane) throws IOException;

    /**
     * Lets the user choose a place to save to and puts its ids into the pane.
     * @return true if the pane was given new ids
     */
    public boolean saveAction(URLPane pane) throws IOException;

    /**
     * Checks the ids for loading.
     * @return null if they can be used, otherwise a handler holding the message
     */
    public PaneErrorHandler isValidForLoad(FileInfo fileInfo);

    /**
     * Checks the ids for saving.
     * @return null if they can be used, otherwise a handler holding the message
     */
    public PaneErrorHandler isValidForSave(FileInfo fileInfo);
}
