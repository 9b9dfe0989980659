/*
 * Mirrors property changes from an action onto one Swing button, choosing what to update by the
 * property name: text, tooltip, enabled state, selection or a tooltip refresh. Label, selection
 * and tooltip-refresh events act only on menu items, while tooltips are set only on buttons that
 * are not menu items.
 */
package com.zalbenix.utils;

import com.zalbenix.ui.ElementMenuItem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

public class ButtonSyncListener implements PropertyChangeListener {
    /*
       This listener synchronizes changes in a component in response to
       changes in a property value.
    */

    AbstractButton button;

    public ButtonSyncListener(AbstractButton aButton) {
        this.button = aButton;
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        if (propertyName.equals("Label")) {
            String s = (String) e.getNewValue();
            if (button instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) button;
                menuItem.setText(s);
            }
        } else if (propertyName.equals("Tooltip")) {
            // menu items get no tooltip
            if (button instanceof JMenuItem) {
                return;
            }

            String acc = null;

            // The event source is cast to Action, so tooltip events must come from an Action. Its
            // "Accelerator" value, or null when there is no source, goes to ToolTipUtils together
            // with the new tooltip text.
            Action action = (Action) e.getSource();

            if (action != null) {
                acc = (String) action.getValue("Accelerator");
            }

            String toolTip = (String) e.getNewValue();
            ToolTipUtils.setToolTip(button, toolTip, acc);
        } else if (propertyName.equals("enabled")) {
            Boolean enabled = (Boolean) e.getNewValue();

            // The new value is expected to be a Boolean and is unboxed directly.
            button.setEnabled(enabled.booleanValue());
        } else if (propertyName == "dialog_active") {
            if (button instanceof JMenuItem) {
                Boolean active = (Boolean) e.getNewValue();
                // A null value leaves the selection as it is.
                if (active != null) {
                    ((JMenuItem) button).setSelected(active.booleanValue());
                }
            }
        } else if ("updatetooltiptext".equals(propertyName)) {
            if (button instanceof ElementMenuItem) {
                ((ElementMenuItem) button).updateToolTipText();
            }
        }
    }
}
