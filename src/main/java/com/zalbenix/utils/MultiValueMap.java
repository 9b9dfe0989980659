package com.zalbenix.utils;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each key maps either to a single value or to a ValueList. Use getValues to read values back in a
 * uniform way.
 */
public class MultiValueMap extends Hashtable {

  private boolean allowDuplicates;

  /**
   * Creates a data structure which associates a key with a value. Each key may
   * associate to one or more values. Thus this takes the functionality of the
   * Hashtable further. Duplicate values for a key are kept.
   * 
   * @see Hashtable
   */
  public MultiValueMap() {
    this(false);
  }
  
  /**
   * Creates a data structure which associates a key with a value. Each key may
   * associate to one or more values. Thus this takes the functionality of the
   * Hashtable further.
   * 
   * @param removeDuplicates if true, a value already stored for a key is not
   *      added again.
   * @see Hashtable
   * @see #addValue(Object, Object)
   */
  public MultiValueMap(boolean removeDuplicates) {
    // The flag is passed as the unique setting of every ValueList this map creates.
    this.allowDuplicates = removeDuplicates;  
  }
  
  /**
   * Associates the value with the key. The first value put with a key is
   * stored directly as the value of that key. When a second value is put
   * with that key, both are stored in a Vector-based list, and later values
   * are appended to that list in order.
   * 
   * @see java.util.Hashtable#put(java.lang.Object, java.lang.Object)
   * @see #getValues(Object key)
   */
  public void addValue(Object key, Object value) {
    // A lone value is stored as-is. A second value turns it into a ValueList holding the old value
    // then the new one.
    if (containsKey(key)) {
      Object vo = get(key);
      
      if (vo instanceof ValueList) {
        ((ValueList)vo).addElement(value);
      }
      else {
        // The unique setting applies only from the second value onward, so a duplicate second
        // value is dropped.
        ValueList vn = new ValueList(allowDuplicates);
        vn.addElement(vo);
        vn.addElement(value);
        put(key, vn);
      }
    }
    else {
      put(key, value);
    }
  }
  
  /**
   * Shared zero-length result, so no new array is allocated for empty Object results.
   */
  static final Object[] EMPTY_ARRAY = new Object[0];
 
  private Object[] newArray(java.lang.Class t, int len) { 
    // optimize if it needs an array of Objects
    if (t == Object.class) {
      if (len > 0) {
        return new Object[len];
      }
      else {
        return EMPTY_ARRAY;
      }
    }
    else {
      // Builds an array of element type t. copyInto fails if a stored value is not assignable to
      // t.
      return (Object [])Array.newInstance(t,len);
    }
  }
  
  public Object[] getValues(Object key) {
    return getValues(key, Object.class);
  }
  
  /**
   * An absent key gives a zero-length array, never null.
   */
  public Object[] getValues(Object key, Class t) {
    Object o = null;
    if (containsKey(key)) {
      o = get(key);
    }
    else {
      // return empty Array
      return newArray(t, 0);
    }
    
    Vector vector = null;
    if (o instanceof ValueList) {
      vector = (ValueList)o;
      
      // copy
      Object[] cobj = newArray(t, vector.size());
      vector.copyInto(cobj);
      return cobj;
    }
    else {
      Object[] singleobj = newArray(t, 1);
      singleobj[0] = o;
      return singleobj;
    }
  }
  
  /**
   * Vector that can refuse elements already present, compared with equals.
   */
  class ValueList extends Vector {

    boolean unique;
    
    ValueList(boolean unique) {
      this.unique = unique;
    }
    
    public void addElement(Object obj) {
      if (!unique) {
        super.addElement(obj);
      }
      else if (!contains(obj)) {
        super.addElement(obj);
      }
    }
  }
}
