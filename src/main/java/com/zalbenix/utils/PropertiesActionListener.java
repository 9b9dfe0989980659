package com.zalbenix.utils;

/**
 * A listener for Index-related events.
 */

public interface PropertiesActionListener {

	/**
	 * Called with an IndexEvent when a properties action occurs.
	 */
	public void propertiesAction(IndexEvent e);

}
