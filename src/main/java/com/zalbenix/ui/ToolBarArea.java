package com.zalbenix.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Places the tool bars of an application window (frame or applet) along the sides of its content
 * pane. Each side holds a panel that the tool bars are lined up in; a side's panel is added to the
 * content pane with the first tool bar and removed with the last one.
 */
class ToolBarArea
{
    private Container contentPane;
    private JPanel[] sides = new JPanel[4];

    ToolBarArea(Container contentPane)
    {
        this.contentPane = contentPane;
    }

    /**
     * Adds the tool bar at the end of the given side (a SwingConstants side; any other value
     * means the top).
     */
    void addToolBar(JToolBar toolBar, int side)
    {
        JPanel panel = getSidePanel(side);
        panel.add(toolBar);
        refresh();
    }

    /**
     * Inserts the tool bar at the given index along the top; an index out of range adds it at the
     * end.
     */
    void addToolBarAt(JToolBar toolBar, int index)
    {
        JPanel panel = getSidePanel(SwingConstants.NORTH);
        if (index < 0 || index > panel.getComponentCount())
            index = -1;
        panel.add(toolBar, index);
        refresh();
    }

    void removeToolBar(JToolBar toolBar)
    {
        for (int i = 0; i < sides.length; i++) {
            JPanel panel = sides[i];
            if (panel != null && toolBar.getParent() == panel) {
                panel.remove(toolBar);
                if (panel.getComponentCount() == 0) {
                    contentPane.remove(panel);
                    sides[i] = null;
                }
            }
        }
        refresh();
    }

    private JPanel getSidePanel(int side)
    {
        int slot;
        String constraint;
        switch (side) {
            case SwingConstants.SOUTH:
                slot = 1; constraint = BorderLayout.SOUTH; break;
            case SwingConstants.EAST:
                slot = 2; constraint = BorderLayout.EAST; break;
            case SwingConstants.WEST:
                slot = 3; constraint = BorderLayout.WEST; break;
            default:
                slot = 0; constraint = BorderLayout.NORTH;
        }
        if (sides[slot] == null) {
            JPanel panel = new JPanel();
            if (slot < 2)
                panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            else
                panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            if (!(contentPane.getLayout() instanceof BorderLayout))
                contentPane.setLayout(new BorderLayout());
            contentPane.add(panel, constraint);
            sides[slot] = panel;
        }
        return sides[slot];
    }

    private void refresh()
    {
        contentPane.invalidate();
        contentPane.validate();
        contentPane.repaint();
    }
}
