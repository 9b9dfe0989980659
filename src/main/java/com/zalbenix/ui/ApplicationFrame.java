package com.zalbenix.ui;

import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * The frame an editor runs in as an application. It places the editor's tool bars along the sides
 * of its content pane and routes <code>exit</code> to <code>exitApp</code>, which subclasses
 * override to end the program their way.
 */
public abstract class ApplicationFrame extends JFrame implements ApplicationWindow
{
    private ToolBarArea toolBars;

    public ApplicationFrame()
    {
        super();
    }

    public abstract Frame getFrame();

    /**
     * Ends the application: hands on to exitApp.
     */
    public void exit(int status)
    {
        exitApp(status);
    }

    /**
     * Ends the application with the given status. The frame itself only closes; subclasses end
     * the JVM.
     */
    public void exitApp(int status)
    {
        dispose();
    }

    /**
     * Adds the tool bar at the end of the tool bars along the top.
     */
    public void addToolBar(JToolBar toolBar)
    {
        getToolBars().addToolBar(toolBar, javax.swing.SwingConstants.NORTH);
    }

    public void addToolBar(JToolBar toolBar, int side)
    {
        getToolBars().addToolBar(toolBar, side);
    }

    public void addToolBarAt(JToolBar toolBar, int index)
    {
        getToolBars().addToolBarAt(toolBar, index);
    }

    public void removeToolBar(JToolBar toolBar)
    {
        getToolBars().removeToolBar(toolBar);
    }

    public void addJToolBar(JToolBar toolBar, int index)
    {
        addToolBarAt(toolBar, index);
    }

    public void removeJToolBar(JToolBar toolBar)
    {
        removeToolBar(toolBar);
    }

    private ToolBarArea getToolBars()
    {
        if (toolBars == null)
            toolBars = new ToolBarArea(getContentPane());
        return toolBars;
    }
}
