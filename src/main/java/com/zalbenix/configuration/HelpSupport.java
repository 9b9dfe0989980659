package com.zalbenix.configuration;

/**
 * Ties components of the configuration dialogs to help topics of the JavaHelp help set.
 */
public class HelpSupport
{

    /**
     * Sets the help ID of the component, which the help key and context help look up.
     */
    public static void setHelpID(java.awt.Component component, java.lang.String helpID) {
        javax.help.CSH.setHelpIDString(component, helpID);
    }

}
