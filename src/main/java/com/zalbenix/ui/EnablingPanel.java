package com.zalbenix.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

/**
 * A panel whose enabled state reaches every component inside it. As a ToggleListener it can be
 * the enable handler of a CaptionPanel, so the panel's check box turns the options on and off.
 */
public class EnablingPanel extends JPanel implements ToggleListener {

    public void onToggle(boolean enabled) {
        setEnabled(enabled);
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enableChildren(this, enabled);
    }

    /**
     * Nested enabling panels and component wrappers pass the state on themselves, so the walk
     * stops at them.
     */
    static void enableChildren(Container container, boolean enabled) {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            children[i].setEnabled(enabled);
            if (children[i] instanceof Container
                    && !(children[i] instanceof EnablingPanel)
                    && !(children[i] instanceof ComponentWrapper))
                enableChildren((Container) children[i], enabled);
        }
    }
}
