package com.zalbenix.ui;

import javax.swing.JApplet;
import javax.swing.JToolBar;

/**
 * The applet an editor runs in inside a browser. Like ApplicationFrame it places the editor's tool
 * bars along the sides of its content pane and routes <code>exit</code> to <code>exitApp</code>;
 * an applet never ends the JVM.
 */
public abstract class ApplicationApplet extends JApplet implements ApplicationWindow
{
    private ToolBarArea toolBars;

    public ApplicationApplet()
    {
        super();
    }

    /**
     * Leaves the editor: hands on to exitApp.
     */
    public void exit(int status)
    {
        exitApp(status);
    }

    /**
     * Leaves the editor. The applet only hides itself; subclasses may do more.
     */
    public void exitApp(int status)
    {
        setVisible(false);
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
