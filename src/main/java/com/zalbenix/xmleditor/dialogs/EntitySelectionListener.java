package com.zalbenix.xmleditor.dialogs;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to selection events on the entity list; it does not act on
 * them yet.
 */
final class EntitySelectionListener implements ListSelectionListener
{
    EntitySelectionListener()
    {
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting())
            return;
        JList sel = (JList) e.getSource();
        if (sel.isSelectionEmpty())
            return;
    }
}
