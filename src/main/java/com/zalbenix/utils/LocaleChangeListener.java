package com.zalbenix.utils;

import java.util.EventListener;

/**
 * Receives LocaleChangeEvent notifications.
 */
public interface LocaleChangeListener extends EventListener {
    void localeChanged(LocaleChangeEvent e);
}
