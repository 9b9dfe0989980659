/*
 * Puts a button into the configuration UI whose click runs a Swing Action looked up from the
 * context by its command name. It holds no preference value, so loadValue does nothing.
 */
package com.zalbenix.configuration;

public class ActionItem extends com.zalbenix.configuration.ConfigurationItem
{

    javax.swing.JButton button;

    ActionItem(java.lang.String key, java.lang.String label, java.lang.String actionCommand, com.zalbenix.configuration.ConfigurationContext context) {
        super( key, null, null, null);
        button = new javax.swing.JButton();
        // A null command or an unknown action leaves the button with no listener: it still shows
        // its label, clicking does nothing, and only a message on standard error records it.
        if (actionCommand != null) {
            javax.swing.Action action = context.getAction(actionCommand);
            if (action != null) {
                button.addActionListener(action);
            } else {
                java.lang.System.err.println("No action found for " + actionCommand);
            }
        } else {
            java.lang.System.err.println("No actionName given");
        }
        button.setText(label);
        button.setActionCommand(actionCommand);
    }

    javax.swing.JComponent getComponent() {
        initComponent(button);
        return button;
    }

    void loadValue() {
    }

}
