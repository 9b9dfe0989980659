package com.zalbenix.utils;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.help.DefaultHelpBroker;
import javax.help.JHelp;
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
	 * The help viewer in the broker's help window, found by findJHelp once the window exists.
	 */
	protected JHelp jhelp;

	/**
	 * Keeps the current navigator before the look and feel changes (when the help window exists).
	 */
	public void beforeLAFAction()
	{
		jhelp = findJHelp( getWindowPresentation().getHelpWindow() );
		if ( jhelp != null )
			saveNavigator();
	}

	/**
	 * Puts the kept navigator back after the look and feel changed.
	 */
	public void afterLAFAction()
	{
		if ( jhelp != null && navigator != null )
			restoreNavigator();
	}

	private static JHelp findJHelp( Component c )
	{
		if ( c instanceof JHelp )
			return (JHelp) c;
		if ( c instanceof java.awt.Container ) {
			Component[] children = ((java.awt.Container) c).getComponents();
			for ( int i = 0; i < children.length; i++ ) {
				JHelp found = findJHelp( children[i] );
				if ( found != null )
					return found;
			}
		}
		return null;
	}
	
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
