package com.zalbenix.utils;

import com.zalbenix.share.utils.PropertiesSource;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of an application: values kept by key, read with a type (text, number, flag) and
 * loaded from and saved to a settings file. Values read from the file are text; a subclass gives
 * every key its default and its type in {@link #processProperties()}, which runs after each load
 * and from {@link #defaultProperties()}.
 * <p>
 * Every change of a value through the setters is sent to the PropertyChangeListeners (the
 * property name is the key); before the settings are saved the PropertiesListeners get a
 * PropertiesEvent of type {@link PropertiesEvent#SAVING}, so that they can put the values they
 * keep into the settings first.
 */
public class Settings implements PropertiesSource
{
    public static final Boolean TRUE = Boolean.TRUE;
    public static final Boolean FALSE = Boolean.FALSE;

    /**
     * The stored values. Subclasses read and write it directly while they process the values;
     * that does not notify anyone.
     */
    protected PropertyTable properties = new PropertyTable();

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private Vector propertiesListeners = new Vector();

    public Settings()
    {
    }

    /**
     * Replaces the settings by the ones in the given file, then processes them.
     *
     * @throws FileNotFoundException when there is no such file.
     * @throws IOException when the file cannot be read.
     */
    public void loadProperties(String fileName) throws IOException
    {
        InputStream in = new FileInputStream(fileName);
        try {
            readProperties(in);
        } finally {
            in.close();
        }
        processProperties();
        firePropertiesAction(PropertiesEvent.LOADED);
    }

    /**
     * Replaces the settings by the ones read from the stream, then processes them and closes the
     * stream. A read error is reported and leaves the settings read so far.
     */
    public void loadProperties(InputStream in)
    {
        try {
            readProperties(in);
        } catch (IOException e) {
            System.err.println("Exception while reading settings: " + e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        processProperties();
        firePropertiesAction(PropertiesEvent.LOADED);
    }

    /**
     * Forgets all stored values and gives every setting its default.
     */
    public void defaultProperties()
    {
        properties.clear();
        processProperties();
        firePropertiesAction(PropertiesEvent.LOADED);
    }

    /**
     * Gives the settings that have no value their default, and turns the stored text into the
     * setting's type. Settings itself knows no keys; subclasses override this.
     */
    protected void processProperties()
    {
    }

    /**
     * Saves the settings to the given file, with the header as a comment at its top. The
     * PropertiesListeners are asked to put their values in first.
     */
    public void saveProperties(String fileName, String header) throws IOException
    {
        firePropertiesAction(PropertiesEvent.SAVING);
        Properties stored = new Properties();
        for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            stored.put(key.toString(), properties.get(key).toString());
        }
        OutputStream out = new FileOutputStream(fileName);
        try {
            stored.store(out, header);
        } finally {
            out.close();
        }
    }

    private void readProperties(InputStream in) throws IOException
    {
        Properties stored = new Properties();
        properties.clear();
        try {
            stored.load(in);
        } finally {
            for (Enumeration keys = stored.propertyNames(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                properties.put(key, stored.getProperty(key));
            }
        }
    }

    /* ---------------------------------------------------------------- defaults */

    /**
     * Keeps a stored value of the key; without one the key gets the default.
     */
    protected void initString(String key, String defaultValue)
    {
        String value = properties.getString(key);
        setProperty(key, value != null ? value : defaultValue);
    }

    /**
     * Stores the key's value as a number; without a value, or with one that is no number, the key
     * gets the default.
     */
    protected void initInt(String key, int defaultValue)
    {
        initInt(key, properties.getString(key), defaultValue);
    }

    /**
     * Stores the given text as the key's number; when the text is null or no number the key gets
     * the default.
     */
    protected void initInt(String key, String value, int defaultValue)
    {
        int number = defaultValue;
        if (value != null) {
            try {
                number = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        setProperty(key, new Integer(number));
    }

    /**
     * Stores the key's value as a flag ("true" in any case is true, other text false); without a
     * value the key gets the default.
     */
    protected void initBoolean(String key, Boolean defaultValue)
    {
        String value = properties.getString(key);
        setProperty(key, value != null ? Boolean.valueOf(value.trim()) : defaultValue);
    }

    /* ---------------------------------------------------------------- reading */

    /**
     * Returns the stored value of the key as it is kept, or null.
     */
    public Object getProperty(Object key)
    {
        return properties.get(key);
    }

    public String getPropertyAsString(String key)
    {
        return properties.getString(key);
    }

    public String getPropertyAsString(String key, String defaultValue)
    {
        String value = properties.getString(key);
        return value != null ? value : defaultValue;
    }

    public int getPropertyAsInt(String key)
    {
        return getPropertyAsInt(key, 0);
    }

    public int getPropertyAsInt(String key, int defaultValue)
    {
        Integer value = properties.getInteger(key);
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Returns the key's flag: a Boolean value, or text that is "true" in any case. A key without
     * a value is false.
     */
    public boolean getPropertyAsBoolean(String key)
    {
        Object value = properties.get(key);
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        return value != null && Boolean.valueOf(value.toString().trim()).booleanValue();
    }

    /**
     * Returns the key's flag as getPropertyAsBoolean(String) does, or the default when the key has
     * no value.
     */
    public boolean getPropertyAsBoolean(String key, boolean defaultValue)
    {
        if (properties.get(key) == null)
            return defaultValue;
        return getPropertyAsBoolean(key);
    }

    /**
     * Returns the key's value as a number (an index or a size), 0 without one.
     */
    public int getIndex(String key)
    {
        return getPropertyAsInt(key);
    }

    /* ---------------------------------------------------------------- writing */

    public void setProperty(String key, String value)
    {
        putValue(key, value);
    }

    public void setProperty(String key, int value)
    {
        putValue(key, new Integer(value));
    }

    public void setProperty(String key, Integer value)
    {
        putValue(key, value);
    }

    public void setProperty(String key, Boolean value)
    {
        putValue(key, value);
    }

    /**
     * Stores a value of any type; a null value removes the key.
     */
    public void setProperty(Object key, Object value)
    {
        putValue(key, value);
    }

    public void setBooleanProperty(String key, boolean value)
    {
        putValue(key, value ? TRUE : FALSE);
    }

    /**
     * Stores the value under the key, as setProperty does.
     */
    public void setValue(String key, Object value)
    {
        putValue(key, value);
    }

    public void removeProperty(String key)
    {
        putValue(key, null);
    }

    /**
     * Stores the value (null removes the key) and tells the PropertyChangeListeners when the value
     * changed.
     */
    private void putValue(Object key, Object value)
    {
        Object oldValue = properties.get(key);
        if (oldValue == null && value == null)
            return;
        if (value == null)
            properties.remove(key);
        else
            properties.put(key, value);
        changeSupport.firePropertyChange(key.toString(), oldValue, value);
    }

    /* ---------------------------------------------------------------- listeners */

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertiesActionListener(PropertiesListener listener)
    {
        if (!propertiesListeners.contains(listener))
            propertiesListeners.addElement(listener);
    }

    protected void firePropertiesAction(int eventType)
    {
        PropertiesEvent event = new PropertiesEvent(this, eventType);
        Vector listeners = (Vector) propertiesListeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((PropertiesListener) listeners.elementAt(i)).propertiesAction(event);
    }

    /**
     * The table of stored values, with typed reading of text values. Putting values here directly
     * notifies no one.
     */
    public static class PropertyTable extends Hashtable
    {
        /**
         * Returns the value as it is kept, or null.
         */
        public Object getValue(Object key)
        {
            return get(key);
        }

        /**
         * Returns the value as text, or null.
         */
        public String getString(Object key)
        {
            Object value = get(key);
            return value != null ? value.toString() : null;
        }

        /**
         * Returns the value as a number, or null when it has none or is no number.
         */
        public Integer getInteger(Object key)
        {
            Object value = get(key);
            if (value instanceof Integer)
                return (Integer) value;
            if (value == null)
                return null;
            try {
                return Integer.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public void putString(Object key, String value)
        {
            put(key, value);
        }

        public void putBoolean(Object key, Boolean value)
        {
            put(key, value);
        }
    }
}
