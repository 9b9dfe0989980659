package com.zalbenix.ui;

import javax.swing.DefaultFocusManager;

/**
 * The focus manager the editor installs for its windows. It keeps the standard focus traversal of
 * Swing.
 */
public class AppFocusManager extends DefaultFocusManager
{
    public AppFocusManager()
    {
        super();
    }
}
