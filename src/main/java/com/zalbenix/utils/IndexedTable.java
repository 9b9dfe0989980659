package com.zalbenix.utils;

import java.util.Hashtable;

/**
  * Just like the java.util.Hashtable, an IndexedTable maps keys to values, 
  * but it also maps values to keys.
  */
public class IndexedTable extends Hashtable
{
	
	/**
	 * Maps the specified key to the specified value in this hashtable.
	 * Maps the specified value to the specified key in this hashtable.
	 */
	public synchronized Object put(Object key, Object value)
	{
		// Keys and values share one table, so a value equal to an existing key replaces that key's
		// entry. Returns the previous value for the key.
		super.put(value, key);
		return super.put(key, value);
	}

	/**
	 * Removes the key (and its corresponding value) from this Table. 
	 * If the key is not in the Table, does nothing.
	 */
	public synchronized Object remove(Object key)
	{
		Object value = super.remove(key);
		if (value != null)
		{
			// Drops the reverse entry so the value no longer maps back to the key.
			super.remove(value);
		}
		return value;
	}
}
