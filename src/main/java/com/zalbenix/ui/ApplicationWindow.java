package com.zalbenix.ui;

import java.awt.Container;
import java.awt.Frame;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * The window an editor lives in: a frame when the editor runs as an application, an applet when
 * it runs in a browser. The editors reach their window only through this interface.
 */
public interface ApplicationWindow
{
    /**
     * Returns the pane the editor puts its components in.
     */
    public Container getContentPane();

    /**
     * Returns the frame of the window, or null when there is none (an applet outside a frame).
     */
    public Frame getFrame();

    public void setJMenuBar(JMenuBar menuBar);

    public void setSize(int width, int height);

    /**
     * Ends the program (or, for an applet, leaves it) with the given status.
     */
    public void exit(int status);

    /**
     * Adds a tool bar at the given side of the window (SwingConstants.NORTH, SOUTH, EAST, WEST).
     */
    public void addToolBar(JToolBar toolBar, int side);

    public void removeToolBar(JToolBar toolBar);

    /**
     * Inserts a tool bar at the given index of the tool bars along the top of the window.
     */
    public void addJToolBar(JToolBar toolBar, int index);

    public void removeJToolBar(JToolBar toolBar);
}
