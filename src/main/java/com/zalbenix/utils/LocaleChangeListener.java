package com.zalbenix.utils;

import java.util.EventListener;

/**
 * Receives LocaleChangeEvent notifications. It is also a LocaleListener, so the XML editor's
 * language changes (LocaleEvent) reach it as a LocaleChangeEvent.
 */
public interface LocaleChangeListener extends EventListener, LocaleListener {
    void localeChanged(LocaleChangeEvent e);

    default void localeChanged(LocaleEvent e) {
        localeChanged(new LocaleChangeEvent(e.getSource(), e.getLocale()));
    }
}
