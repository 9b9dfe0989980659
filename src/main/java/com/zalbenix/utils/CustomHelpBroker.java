package com.zalbenix.utils;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.help.DefaultHelpBroker;
import javax.help.JHelpNavigator;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import com.zalbenix.ui.LookAndFeelListener;

public class CustomHelpBroker
	extends DefaultHelpBroker
	implements LookAndFeelListener
{
	protected String title;
	protected JHelpNavigator navigator;
	
	/**
	 * Puts back the navigator kept by saveNavigator after a UI refresh; it needs saveNavigator to
	 * have run first, or navigator is null.
	 */
	public void restoreNavigator()
	{
		jhelp.updateUI();
		navigator.updateUI();
		jhelp.addHelpNavigator( navigator );
		jhelp.setCurrentNavigator( navigator );
	}
	
	public void saveNavigator()
	{
		navigator = jhelp.getCurrentNavigator();
	}
	
	public void unregisterHelpKeys( Component c )
	{
		// Swing components have the Help and F1 key bindings removed; other components have this
		// broker removed as a key listener.
		if ( c instanceof JComponent ) {
			JComponent jc = (JComponent) c;
			jc.unregisterKeyboardAction(
				KeyStroke.getKeyStroke( KeyEvent.VK_HELP, 0)
			);
			jc.unregisterKeyboardAction(
				KeyStroke.getKeyStroke( KeyEvent.VK_F1, 0 )
			);
		}
		else
			c.removeKeyListener( this );
	}

}
