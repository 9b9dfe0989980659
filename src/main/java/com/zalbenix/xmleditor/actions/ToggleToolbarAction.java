/*
 * Shows or hides the editor's toolbar according to the state of the check-box menu item that fired
 * the action.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;

class ToggleToolbarAction extends AbstractAction
{
    public ToggleToolbarAction() { super("toggletoolbar"); }

    public void actionPerformed(ActionEvent event)
    {
        JCheckBoxMenuItem item;
        // The event source must be a JCheckBoxMenuItem, or this cast throws.
        item = (JCheckBoxMenuItem) event.getSource();

        XMLEditor app;
        app = XMLEditor.getInstance();

        JToolBar toolbar = app.getToolbar();
        JPanel panel = app.getPanel();

        // A horizontal toolbar goes to the north edge of the panel and a vertical one to the west.
        if (item.getState())
        {
          /* If vertical, add to West */
          if (toolbar.getOrientation() == JToolBar.HORIZONTAL)
          panel.add(toolbar, BorderLayout.NORTH);
          else panel.add(toolbar, BorderLayout.WEST);
          // Without revalidating and repainting, the panel would not lay itself out again after
          // the toolbar is added or removed.
          panel.revalidate();
          panel.repaint();
        }
        else
        {
            panel.remove(toolbar);
            panel.revalidate();
            panel.repaint();
        }
    }
}
