package com.zalbenix.share.url;

import java.awt.Component;

/**
 * Takes the error or warning a URL helper finds in the ids of a pane.
 */
public interface PaneErrorHandler
{
    /**
     * Clears any message set before.
     */
    public void reset();

    /**
     * Sets an error message: the ids cannot be used.
     */
    public void setErrorMessage(String message);

    /**
     * Sets a warning message: the ids can be used, but the user should know something.
     */
    public void setWarningMessage(String message);

    /**
     * Shows the message set, if any, to the user.
     * @param parent the parent of the message box
     * @return true if the message is an error, so the ids cannot be used
     */
    public boolean showMessage(Component parent);
}
