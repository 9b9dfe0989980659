package com.zalbenix.ui;

import java.awt.Component;

/**
 * A container that decides the focus order of its components itself.
 */
public interface FocusTraversable {

    /**
     * Returns the component to focus first.
     */
    Component getDefaultComponent();

    /**
     * Returns the component to focus after c.
     */
    Component getNextComponent(Component c);

    /**
     * Returns the component to focus before c.
     */
    Component getPreviousComponent(Component c);
}
