package com.zalbenix.utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * A functioon class that listens for the action to change
 * on an AbstractButton.  This allows a button to disable
 * itself if the action is disabled, or change it's text if
 * the Action's text changes.
 */
public class ActionChangedListener implements PropertyChangeListener
{
    /**
     * The button is updated for as long as the Action keeps this listener registered.
     */
    AbstractButton b;

    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        // Only menu items follow this property, and only a property named exactly "Label" is
        // matched.
        if (propertyName.equals("Label")) {
            String text = (String) e.getNewValue();
            if (b instanceof JMenuItem) {
                ((JMenuItem)b).setText(text);
            }
        }
        else if (propertyName.equals("enabled")) {
            // The new value is expected to be a Boolean, as AbstractAction.setEnabled fires it.
            Boolean enabledState = (Boolean) e.getNewValue();
            b.setEnabled(enabledState.booleanValue());
        }
    }

    public ActionChangedListener(AbstractButton b) {
        super();
        this.b = b;
    }
}
