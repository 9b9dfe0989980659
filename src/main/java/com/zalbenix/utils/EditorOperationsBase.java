package com.zalbenix.utils;

import java.beans.PropertyChangeListener;
import java.io.OutputStream;

/**
 * Every operation is delegated to core. Subclasses must set core before any method is called.
 */
public abstract class EditorOperationsBase implements EditorOperations {
  protected EditorCore core;
  
  /**
   * Synchronized on this wrapper, so concurrent bookmark and listener changes through the same
   * wrapper are serialized before they reach core.
   */
  public synchronized void removeBookmark(BookmarkItem b) {
    core.removeBookmark(b);
  }

  public synchronized void addPropertyListener(PropertyChangeListener l) {
    core.addPropertyListener(l);
  }

  public void setMode(int mode) {
    core.setMode(mode);
  }


  public void firePropertyChange(String name, Object old, Object change) {
    core.firePropertyChange(name,old,change);
  }

  public Object getItem(Object item) {
    return core.getItem(item);
  }

  /** 
   * Check if this object or any of its descendants have (or contain)
   * data.
   * @return true if the object or any of its descendants has any data
   * set.
   */
  public boolean isSet(Object item) {
    return core.isSet(item);
  }

  /**
   * Gets the index of the object in question.
   * @return int the index of item
   */
  public int getIndex(Object item) {
    return core.getIndex(item);
  }

  /**
   * Gets the name of the object. 
   * @return String which name best suits this object. An element
   * will return the tagname for example.
   */
  public String getName(Object item) {
    return core.getName(item);
  }
  
  /**
   * Gets a list of possible names for the object.
   * @param name String the name to check with
   * @param prefix String the prefix or null
   * @return String the list of matching names
   */
  public String[] getNames(Object item, String name, String prefix) {
    return core.getNames(item, name, prefix);
  }
  
  /**
   * Copied from EditorCore when the class initializes. Later reassignments on either side are not
   * reflected in the other.
   */
  public static Boolean defaultPrimaryFlag = EditorCore.primaryFlag;
  public static Boolean defaultSecondaryFlag = EditorCore.secondaryFlag;
  
  protected void setFlagProperty(String value, Boolean set) {
    core.setFlagProperty(value, set);
  }
  
  /**
   * Clears the given item.
   */
  public void clear(Object item) {
    core.clear(item);
  }

  /**
   * Adds a new bookmark
   */
  public synchronized void addBookmark(BookmarkItem b) {
    core.addBookmark(b);
  }

  public void removeItem(Object item) {
    core.removeItem(item);
  }
  
  /**
   * Remove the given Listener from the listener list
   */
  public synchronized void removePropertyListener(PropertyChangeListener l) {
    core.removePropertyListener(l);
  }
   
   /**
   * Prints the source (with changes) to the outputstream passed in.
   */
  public void writeTo(OutputStream out, String b) {
    // The output format and the meaning of b are entirely up to core.
    core.writeTo(out, b);
  }

  /**
   * Sets a flag on the given item.
   */
  public void setFlag(Object item, boolean like) {
    core.setFlag(item, like);
  }

  /**
   * Sets the index of some object
   * @param name the index to this object
   */
  public void setIndex(Object item, int name) {
    core.setIndex(item, name);
  }

  /**
   * Sets the value of some object.
   */
  public void setValue(Object item, Object value) {
    core.setValue(item, value);
  }
  
  /**
   * Inserts the items specified relative to the given item.
   * @param key String the key
   * @param charPos String the position
   * @param content String[] the new objects
   */
  public void insertItems(Object item, String key, String charPos, String[] content) {
   core.insertItems(item, key, charPos, content);
  }
}
