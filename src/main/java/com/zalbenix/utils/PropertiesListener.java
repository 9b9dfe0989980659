package com.zalbenix.utils;

/**
 * Listens for actions on the settings as a whole (see {@link Settings}), for example the settings
 * being about to be saved.
 */
public interface PropertiesListener
{
    /**
     * Called with the event of the action; its type tells which action it is.
     */
    public void propertiesAction(PropertiesEvent e);
}
