package com.zalbenix.utils;

import java.util.EventObject;

/**
 * An action on the settings as a whole, sent by {@link Settings} to its PropertiesListeners.
 */
public class PropertiesEvent extends EventObject
{
    /**
     * The settings are about to be saved: listeners put the values they keep into the settings
     * now.
     */
    public static final int SAVING = 0;

    /**
     * The settings have been loaded (from the settings file or as defaults).
     */
    public static final int LOADED = 1;

    private int eventType;

    public PropertiesEvent(Object source, int eventType)
    {
        super(source);
        this.eventType = eventType;
    }

    /**
     * Returns the action: SAVING or LOADED.
     */
    public int getEventType()
    {
        return eventType;
    }
}
