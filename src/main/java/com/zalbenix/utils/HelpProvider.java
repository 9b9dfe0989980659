package com.zalbenix.utils;

import java.awt.Component;
import java.util.Locale;

import javax.help.HelpBroker;

/**
 * An interface to decouple from the JavaHelp API.
 */
public interface HelpProvider {
    
    /**
     * Get the default help broker.
     */
    public HelpBroker getBroker();
    
    /**
     * Get the help broker for the given locale 
     */
    public HelpBroker getBroker(Locale loc);
    
    /**
     * Link a component to the currentBroker
     */
    public void enableHelp(Component comp);
        
    /**
     * Link a component to a given help anchor.
     */
    public void enableHelpKey(Component comp, String anchor);

}
