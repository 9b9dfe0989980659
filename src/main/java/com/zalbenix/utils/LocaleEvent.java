package com.zalbenix.utils;

import java.util.EventObject;
import java.util.Locale;

/**
 * An event related to a new locale.
 *
 */

public class LocaleEvent extends EventObject {

	private Locale locale;

	/** Creates new LocaleEvent */
	public LocaleEvent(Object source, Locale locale) {
		// EventObject rejects a null source.
		super(source);
		this.locale = locale;
	}

	/** get the locale from this event.
	*/

	public Locale getLocale() {
		// May be null if constructed with a null locale.
		return locale;
	}

}
