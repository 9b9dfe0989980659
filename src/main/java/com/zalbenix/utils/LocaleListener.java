/*
 * Listener interface with one callback that receives a LocaleEvent.
 */
package com.zalbenix.utils;

public interface LocaleListener {
    void localeChanged(LocaleEvent e);
}
