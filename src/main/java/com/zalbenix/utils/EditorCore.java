package com.zalbenix.utils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The store behind an EditorOperationsBase: a table of named items, each held as a string
 * property. An item is named by its key (item.toString()). Flags are held as "true"/"false",
 * indexes as decimal numbers, and list items as names separated by white space. Every change
 * fires a PropertyChangeEvent named after the item, with the parent object as source.
 */
public class EditorCore extends Properties {

    /**
     * The flag value of a set item, and the one of a clear item.
     */
    public static Boolean primaryFlag = Boolean.TRUE;
    public static Boolean secondaryFlag = Boolean.FALSE;

    private PropertyChangeSupport changeSupport;
    private Vector bookmarks = new Vector();
    private int mode;

    /**
     * Creates an empty store whose events come from parentObject.
     */
    public EditorCore(Object parentObject) {
        changeSupport = new PropertyChangeSupport(parentObject);
    }

    private static String key(Object item) {
        return item.toString();
    }

    public void addPropertyListener(PropertyChangeListener l) {
        changeSupport.addPropertyChangeListener(l);
    }

    public void removePropertyListener(PropertyChangeListener l) {
        changeSupport.removePropertyChangeListener(l);
    }

    public void firePropertyChange(String name, Object old, Object change) {
        changeSupport.firePropertyChange(name, old, change);
    }

    /**
     * Sets the editing mode of the store.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Returns the value of item, or null.
     */
    public Object getItem(Object item) {
        return getProperty(key(item));
    }

    /**
     * Tells whether item holds the flag value "true".
     */
    public boolean isSet(Object item) {
        return primaryFlag.toString().equalsIgnoreCase(getProperty(key(item)));
    }

    /**
     * Returns the number held by item, or 0 when it holds none.
     */
    public int getIndex(Object item) {
        String value = getProperty(key(item));
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the value of item as a name, or null.
     */
    public String getName(Object item) {
        return getProperty(key(item));
    }

    /**
     * Returns the names in the list item that start with name, preceded by prefix when prefix is
     * not null.
     */
    public String[] getNames(Object item, String name, String prefix) {
        String start = (prefix == null) ? name : prefix + name;
        Vector matches = new Vector();
        Vector names = getList(item);
        for (int i = 0; i < names.size(); i++) {
            String candidate = (String) names.elementAt(i);
            if (candidate.startsWith(start)) {
                matches.addElement(candidate);
            }
        }
        String[] result = new String[matches.size()];
        matches.copyInto(result);
        return result;
    }

    /**
     * Inserts content into the list item, before the entry key when charPos is "before", after
     * it otherwise. When key is not in the list, content goes at the end.
     */
    public void insertItems(Object item, String key, String charPos, String[] content) {
        Vector names = getList(item);
        int index = names.indexOf(key);
        if (index < 0) {
            index = names.size();
        }
        else if (!"before".equals(charPos)) {
            index++;
        }
        for (int i = 0; i < content.length; i++) {
            names.insertElementAt(content[i], index + i);
        }
        StringBuffer value = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                value.append(' ');
            }
            value.append(names.elementAt(i));
        }
        setValue(item, value.toString());
    }

    private Vector getList(Object item) {
        Vector names = new Vector();
        String value = getProperty(key(item));
        if (value != null) {
            StringTokenizer tokens = new StringTokenizer(value);
            while (tokens.hasMoreTokens()) {
                names.addElement(tokens.nextToken());
            }
        }
        return names;
    }

    /**
     * Sets the value of item; a null value removes it.
     */
    public void setValue(Object item, Object value) {
        String name = key(item);
        Object old = getProperty(name);
        if (value == null) {
            remove(name);
        }
        else {
            setProperty(name, value.toString());
        }
        firePropertyChange(name, old, value);
    }

    public void setFlag(Object item, boolean flag) {
        setValue(item, flag ? primaryFlag : secondaryFlag);
    }

    public void setFlagProperty(String name, Boolean set) {
        setValue(name, set);
    }

    /**
     * Sets a value without telling the listeners.
     */
    public void putValue(String name, Boolean value) {
        setProperty(name, value.toString());
    }

    public void setIndex(Object item, int index) {
        setValue(item, Integer.toString(index));
    }

    /**
     * Empties the value of item.
     */
    public void clear(Object item) {
        setValue(item, "");
    }

    public void removeItem(Object item) {
        setValue(item, null);
    }

    public void addBookmark(BookmarkItem b) {
        bookmarks.addElement(b);
    }

    public void removeBookmark(BookmarkItem b) {
        bookmarks.removeElement(b);
    }

    /**
     * Reads the store from a properties stream.
     */
    public void loadFromStream(InputStream input) {
        try {
            load(input);
        }
        catch (IOException e) {
            System.err.println("Exception in loadFromStream " + e);
        }
    }

    /**
     * Writes every item as a line key="value", in the given encoding.
     */
    public void saveToStream(OutputStream output, String encoding) {
        try {
            Writer writer = new OutputStreamWriter(output, encoding);
            Enumeration names = propertyNames();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                writer.write(name + "=\"" + getProperty(name) + "\"\n");
            }
            writer.flush();
        }
        catch (IOException e) {
            throw new RuntimeException("Exception in saveToStream " + e);
        }
    }

    /**
     * Prints the store to out, in the given encoding.
     */
    public void writeTo(OutputStream out, String encoding) {
        saveToStream(out, encoding);
    }
}
