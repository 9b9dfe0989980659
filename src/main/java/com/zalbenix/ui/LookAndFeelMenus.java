/*
 * Fills a menu with one radio item per installed look and feel that loads and reports itself
 * supported, plus a "Macintosh" item on Mac OS when the system look and feel is not already
 * listed. Each item runs a LookAndFeelAction, which calls the optional listener's beforeLAFAction,
 * switches UIManager to its class and refreshes the given component tree, then calls
 * afterLAFAction. The items share one ButtonGroup, so picking one deselects the rest.
 */
package com.zalbenix.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class LookAndFeelMenus {

	/**
	 * Inner class, so instances come from createAction; the action's name is the class name, but
	 * menu items show the display name because they only add the action as a listener.
	 */
	public class LookAndFeelAction extends AbstractAction {
		Component component;

		LookAndFeelListener hooks;

		String className;

		public LookAndFeelAction(Component c, LookAndFeelListener h, String cname) {
			super(cname);

			component = c;
			hooks = h;
			className = cname;

		}

		/**
		 * applyLookAndFeel catches its own exceptions, so afterLAFAction still runs when the
		 * switch fails.
		 */
		public void actionPerformed(ActionEvent e) {
			if (hooks != null)
				hooks.beforeLAFAction();

			LookAndFeelMenus.applyLookAndFeel(className, component);

			if (hooks != null)
				hooks.afterLAFAction();
		}
	}

	public AbstractAction createAction(String className, Component component) {
		return new LookAndFeelAction(component, null, className);
	}

	public AbstractAction createAction(String className, Component component, LookAndFeelListener listener) {
		return new LookAndFeelAction(component, listener, className);
	}

	public void buildLookAndFeelMenu(JMenu menu, Component component, LookAndFeelListener listener) {
		UIManager.LookAndFeelInfo[] info = UIManager.getInstalledLookAndFeels();
		AbstractAction laf_action;
		JRadioButtonMenuItem laf_menu;
		ButtonGroup group = new ButtonGroup();
		String mac_laf = UIManager.getSystemLookAndFeelClassName();

		// the system look and feel is only offered separately on Mac OS
		if (System.getProperty("os.name").indexOf("Mac") == -1)
			mac_laf = null;

		for (int i = 0; i < info.length; i++) {

			// A system look and feel already among the installed ones is cleared here so it gets
			// no second item.
			if (mac_laf != null && ((info[i].getClassName()).equals(mac_laf)))
				mac_laf = null;

			if (LookAndFeelMenus.isLookAndFeelSupported(info[i].getClassName())) {

				laf_action = this.createAction(info[i].getClassName(), component, listener);
				laf_menu = new JRadioButtonMenuItem(info[i].getName());

				laf_menu.addActionListener(laf_action);
				group.add(laf_menu);

				// Compares display names, so the item for the look and feel in use starts
				// selected.
				laf_menu.setSelected(
						(info[i].getName()).equals(UIManager.getLookAndFeel().getName()));

				menu.add(laf_menu);
			}
		}

		if (mac_laf != null && LookAndFeelMenus.isLookAndFeelSupported(mac_laf)) {
			laf_action = this.createAction(mac_laf, component, listener);
			laf_menu = new JRadioButtonMenuItem("Macintosh");

			laf_menu.addActionListener(laf_action);
			group.add(laf_menu);

			laf_menu.setSelected(("Macintosh").equals(UIManager.getLookAndFeel().getName()));

			menu.add(laf_menu);
		}

	}

	/**
	 * Any failure to load the class, create it through its no-argument constructor or cast it to
	 * LookAndFeel yields false.
	 */
	public static boolean isLookAndFeelSupported(String laf) {
		try {
			Class lnfClass = Class.forName(laf);
			LookAndFeel newLAF = (LookAndFeel) (lnfClass.newInstance());

			return newLAF.isSupportedLookAndFeel();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * An unsupported look and feel falls back to the cross-platform one; any other failure is only
	 * printed to System.err and nothing is thrown to the caller.
	 */
	public static void applyLookAndFeel(String laf, Component comp) {
		try {
			UIManager.setLookAndFeel(laf);
			SwingUtilities.updateComponentTreeUI(comp);

		} catch (UnsupportedLookAndFeelException e) {
			System.err.println("Unsupported LookAndFeel: " + laf);

			try {

				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
				SwingUtilities.updateComponentTreeUI(comp);

			} catch (Exception ee) {
				System.err.println("Could not load LookAndFeel: " + ee);
				ee.printStackTrace();
			}

		} catch (Exception e) {
			System.err.println("Could not load LookAndFeel: " + laf);
			e.printStackTrace();
		}
	}
}
