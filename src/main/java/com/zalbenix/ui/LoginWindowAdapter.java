package com.zalbenix.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the login dialog's window is a cancel, also when OK was pressed at an earlier showing.
 */
final class LoginWindowAdapter extends WindowAdapter {
	public void windowClosing(WindowEvent e) {
		((LoginDialog) e.getWindow()).confirmed = false;
	}
}
