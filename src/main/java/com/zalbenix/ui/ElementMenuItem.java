package com.zalbenix.ui;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item for an element or document name, as the insert menus and the list of recently used
 * documents show them. Its tool tip comes from the action it runs.
 */
public class ElementMenuItem extends JMenuItem
{
    public ElementMenuItem(String text)
    {
        super(text);
    }

    public ElementMenuItem(String text, Icon icon)
    {
        super(text, icon);
    }

    /**
     * Takes the tool tip again from the action the item runs (its short description), after the
     * action has changed it.
     */
    public void updateToolTipText()
    {
        ActionListener[] listeners = getActionListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] instanceof Action) {
                Object text = ((Action) listeners[i]).getValue(Action.SHORT_DESCRIPTION);
                if (text != null)
                    setToolTipText(text.toString());
                return;
            }
        }
    }

    /**
     * Disconnects the item from what it runs, when its menu is cleared.
     */
    public void release()
    {
        ActionListener[] listeners = getActionListeners();
        for (int i = 0; i < listeners.length; i++)
            removeActionListener(listeners[i]);
        setAction(null);
    }
}
