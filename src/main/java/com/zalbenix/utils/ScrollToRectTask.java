package com.zalbenix.utils;

import java.awt.Rectangle;

import javax.swing.text.JTextComponent;

/**
 * This class is used to create a task for scrolling a JTextComponent to
 * make a specified rectangle visible.
 */

public class ScrollToRectTask implements Runnable
{
    Rectangle rect;
    JTextComponent component;

    public ScrollToRectTask(Rectangle rect,JTextComponent component) {
        this.rect = rect;
        this.component = component;
    }

    public void run() {
        if(component != null) {
            component.scrollRectToVisible(rect);
        }
    }
}
