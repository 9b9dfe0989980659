package com.zalbenix.utils;

import java.awt.Component;

import javax.help.DefaultHelpBroker;

import com.zalbenix.ui.LookAndFeelListener;

/**
 * The help broker of the editors: JavaHelp's broker whose help key can be turned off for a
 * component, and whose help window follows changes of the look and feel.
 */
public class ContextHelpBroker extends DefaultHelpBroker implements LookAndFeelListener
{
	/**
	 * Nothing to do before the look and feel changes.
	 */
	public void beforeLAFAction()
	{
	}

	/**
	 * Gives the help window, once there is one, the new look and feel.
	 */
	public void afterLAFAction()
	{
		java.awt.Window window = getWindowPresentation().getHelpWindow();
		if(window != null)
			javax.swing.SwingUtilities.updateComponentTreeUI(window);
	}

	/**
	 * JComponents lose their help keystroke bindings. Any other component only stops forwarding
	 * key events to this broker.
	 */
	public void disableHelpKey(Component component)
	{
		if(component instanceof javax.swing.JComponent)
		{
			javax.swing.JComponent jcomponent = (javax.swing.JComponent)component;
			jcomponent.unregisterKeyboardAction(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_HELP, 0));
			jcomponent.unregisterKeyboardAction(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
		} else
		{
			component.removeKeyListener(this);
		}
	}
}
