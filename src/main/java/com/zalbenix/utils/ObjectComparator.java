package com.zalbenix.utils;

/**
 * Compares two objects for ordering.
 */
public interface ObjectComparator {
	/**
	 * @param object1 the first object
	 * @param object2 the second object
	 * @return the result of the comparison
	 */
	int compare(Object object1, Object object2);
}
