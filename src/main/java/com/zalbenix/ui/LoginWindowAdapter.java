package com.zalbenix.ui;

import java.awt.event.WindowAdapter;

/**
 * Adds no behaviour; window events keep WindowAdapter defaults.
 */
final class LoginWindowAdapter extends WindowAdapter {
}
