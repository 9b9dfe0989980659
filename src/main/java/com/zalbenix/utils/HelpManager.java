package com.zalbenix.utils;

import java.awt.Component;

/**
 * Ties components to topics of the application's help, so that the help key shows the topic of
 * the component that has the focus. A dialog names the manager it uses through getHelpManager.
 */
public interface HelpManager {

    /**
     * Ties the component to the help topic with the given ID.
     */
    public void showHelp(Component component, String helpID);

    /**
     * Unties the component from its help topic.
     */
    public void hideHelp(Component component);
}
