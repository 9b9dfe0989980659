package com.zalbenix.xmleditor.help;

import java.awt.Component;

import javax.help.DefaultHelpBroker;

public class LHelpBroker extends DefaultHelpBroker
{
	/**
	 * JComponents lose their help keystroke bindings. Any other component only stops forwarding
	 * key events to this broker.
	 */
	public void disableHelpKey(Component component)
	{
		if(component instanceof javax.swing.JComponent)
		{
			javax.swing.JComponent jcomponent = (javax.swing.JComponent)component;
			jcomponent.unregisterKeyboardAction(javax.swing.KeyStroke.getKeyStroke(156, 0));
			jcomponent.unregisterKeyboardAction(javax.swing.KeyStroke.getKeyStroke(112, 0));
		} else
		{
			component.removeKeyListener(this);
		}
	}
}
