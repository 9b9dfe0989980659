package com.zalbenix.utils;

/**
 * This interface specifies methods that should be implemented by
 * XML object wrapper classes to perform typical operations on
 * the wrapped object.
 * All methods are declared with Object parameters, for flexibility of the
 * implementor. When calling methods, one should assure that the objects
 * passed are accepted by the actual wrapper.
 */
public interface EditorOperations {
  /**  
   * Gets the item the implementor uses for the given object.
   *  @param object Object the object to wrap
   *  @return Object the wrapped object
   */
   public Object getItem(Object object);
  /** 
   * Check if this object or any of its descendants have (or contain)
   * data.
   * @param object Object the object to wrap
   * @return true if the object or any of its descendants has any data
   * set.
   */
   public boolean isSet(Object object);
  /**
   * Gets the index of the object in question.
   *  
   * @param object Object the object to wrap
   * @return int the index of the object
   */
   public int getIndex(Object object);

  /**
   * Gets the name of the object. 
   * @param object Object the object to wrap
   * @return String which name best suits this object. An element
   * will return the tagname for example.
   */
   public String getName(Object object);

  /**
   * Gets a list of possible names for the object.
   * @param name String the name to check with
   * @param prefix String the prefix or null
   * @return String the list of matching names
   */
   public String[] getNames(Object objects,String name, String prefix);

  /**
   * Removes this object. 
   * @param object Object the object to wrap
   */
   public void removeItem(Object object);

  /**
   * Sets a flag on this object.
   * @param object Object the object to wrap
   * @param flag boolean the flag value
   */
   public void setFlag(Object object, boolean flag);

  /**
   * Sets the value of some object.
   * @param object Object the object to wrap
   * @param value Object the value
   */
   public void setValue(Object object, Object value);

  /**
   * Inserts the items specified relative to the given object.
   * @param object Object the object to wrap
   * @param key String the key
   * @param charPos String the position
   * @param names String[] the new objects
   */
   public void insertItems(Object object, String key, String charPos, String[] names);

}
