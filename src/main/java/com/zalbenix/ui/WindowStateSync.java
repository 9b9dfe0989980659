/*
 * Keeps a JCheckBoxMenuItem checked while a window is showing and unchecked after it is closed or
 * hidden. attach stores the window and registers a WindowStateListener and a
 * ComponentVisibilityListener on it; detach removes both, so it needs an earlier attach. Opening
 * or showing the window checks the item, closing or hiding unchecks it, and the shared synced flag
 * lets windowActivated check it once after a hide, iconify or close, and only while the window is
 * visible.
 */
package com.zalbenix.ui;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBoxMenuItem;

public class WindowStateSync {
	JCheckBoxMenuItem menuItem;
	WindowStateSync.WindowStateListener windowListener;
	WindowStateSync.ComponentVisibilityListener componentListener;
	Window window;
	final static boolean DEBUG = false;
	/**
	 * Set by opening and by the first visible activation; cleared by hiding, iconifying and
	 * closing.
	 */
	boolean synced = false;

	public WindowStateSync(JCheckBoxMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	public WindowStateSync(JCheckBoxMenuItem menuItem, Window window) {
		this.menuItem = menuItem;
		attach(window);
	}

	class ComponentVisibilityListener extends ComponentAdapter {
		public void componentHidden(ComponentEvent e) {

			if (menuItem != null) {
				menuItem.setState(false);
			}

			synced = false;
		}

		public void componentShown(ComponentEvent e) {
			if (menuItem != null) {
				menuItem.setState(true);
			}
		}
	}

	class WindowStateListener extends WindowAdapter {

		public void windowActivated(WindowEvent e) {
			if (synced == false && window.isVisible()) {
				synced = true;
				if (menuItem != null)
					menuItem.setState(true);
			}
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
			synced = false;
			if (menuItem != null) {
				menuItem.setState(false);
			}
		}

		public void windowDeactivated(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		/**
		 * The item stays checked while iconified; clearing synced makes the next activation after
		 * restoring check it again.
		 */
		public void windowIconified(WindowEvent e) {
			synced = false;
		}

		public void windowOpened(WindowEvent e) {
			synced = true;
			if (menuItem != null) {
				menuItem.setState(true);
			}
		}
	}

	protected void attachComponentListener(Window window) {
		componentListener = new ComponentVisibilityListener();
		window.addComponentListener(componentListener);
	}

	protected void attachWindowListener(Window window) {
		windowListener = new WindowStateListener();
		window.addWindowListener(windowListener);
	}

	/**
	 * Requires an earlier attach; attach overwrites the stored window and listeners, so this
	 * removes only those of the latest attach.
	 */
	public void detach() {
		window.removeWindowListener(windowListener);
		window.removeComponentListener(componentListener);
	}

	public void attach(Window w) {
		window = w;
		attachWindowListener(w);
		attachComponentListener(w);
	}
}
