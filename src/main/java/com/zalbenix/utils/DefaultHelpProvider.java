package com.zalbenix.utils;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * Default implementation of help provider that understands the extra
 * CustomHelpBroker functionality.
 */
public class DefaultHelpProvider implements HelpProvider {

    /**
     * The list of all brokers for each locale.
     */
    private static Hashtable brokers = new Hashtable();

    /**
     * The instance.
     */
    private static DefaultHelpProvider instance = new DefaultHelpProvider();

    /**
     * Constructor (does nothing).
     */
    protected DefaultHelpProvider() {
    }

    /**
     * Registers the broker for the given locale.
     */
    public static void setBroker(Locale loc, HelpBroker hb) {
        brokers.put(loc, hb);
    }

    /**
     * Registers the broker for the default locale.
     */
    public static void setBroker(HelpBroker hb) {
        setBroker(Locale.getDefault(), hb);
    }

    /**
     * Get the default broker for this locale.
     */
    public HelpBroker getBroker() {
        return getBroker(Locale.getDefault());
    }

    /**
     * Get a broker for this locale.
     */
    public HelpBroker getBroker(Locale loc) {
        return (HelpBroker) brokers.get(loc);
    }

    /**
     * Get the singleton object to work with.
     */
    public static DefaultHelpProvider getInstance() {
        return instance;
    }

    /**
     * Removes a broker.
     */
    public static void removeBroker(Locale loc) {
        brokers.remove(loc);
    }

   /**
    * Hands the component to the current CustomHelpBroker.
    */
    public void enableHelp(Component b) {
        CustomHelpBroker hb = (CustomHelpBroker)getBroker();
        if (hb != null && b != null)
            hb.unregisterHelpKeys(b);
    }

    /**
     * Link a component to a given help anchor.
     */
    public void enableHelpKey(Component b, String key) {
        HelpBroker hb = getBroker();
        if (hb != null && b != null && key != null) {
            HelpSet hs = hb.getHelpSet();
            if (hs != null)
                hb.enableHelpKey(b, key, hs);
        }
    }
}
