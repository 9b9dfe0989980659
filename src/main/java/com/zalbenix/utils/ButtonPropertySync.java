/*
 * Mirrors property change events onto a Swing button: a "Label" event sets the button's text only
 * when it is a JMenuItem, and an "enabled" event sets its enabled state.
 */
package com.zalbenix.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * Will synchronize a Button to one of its properties.
 *
 */
public class ButtonPropertySync implements PropertyChangeListener {
    AbstractButton button;

    public ButtonPropertySync(AbstractButton button) {
        super();
        this.button = button;
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propertyName=e.getPropertyName();
        // Names are compared case-sensitively, so events named "label" or "Enabled" leave the
        // button unchanged.
        if (propertyName.equals("Label")) {
            String label = (String)e.getNewValue();
            if (button instanceof JMenuItem) 
                ((JMenuItem)button).setText(label);

        } 
        else if (propertyName.equals("enabled")) {
            Boolean newValue = (Boolean)e.getNewValue();
            button.setEnabled(newValue.booleanValue());
        }
    } 

}
