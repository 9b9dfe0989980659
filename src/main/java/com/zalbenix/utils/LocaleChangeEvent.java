package com.zalbenix.utils;

import java.util.Locale;

/**
 * Tells the listeners of the older screens (the repository editor, its panes and dialogs) that the
 * user chose another language.
 */
public class LocaleChangeEvent extends LocaleEvent {

	public LocaleChangeEvent(Object source, Locale newLocale) {
		super(source, newLocale);
	}

	/** the locale now chosen.
	*/
	public Locale getNewLocale() {
		return getLocale();
	}
}
