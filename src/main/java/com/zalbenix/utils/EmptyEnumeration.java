/*
 * An Enumeration that never yields anything: hasMoreElements always returns false and nextElement
 * always throws NoSuchElementException.
 */
package com.zalbenix.utils;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A realization of an empty Eunumeration.
 *
 */
public  class EmptyEnumeration implements Enumeration {
	public boolean hasMoreElements(){
		return false;
	}
	public Object nextElement() throws NoSuchElementException {
		throw new NoSuchElementException();
	}
}
