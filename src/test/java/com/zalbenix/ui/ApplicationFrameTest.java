/*
 * Checks that ApplicationFrame stacks tool bars added at the north side into one container, which
 * it places in the BorderLayout NORTH slot of the content pane and orders by the index given. It
 * also checks that this container goes away once the last bar is removed, and that exit(code) is
 * routed to exitApp. TestFrame records the exit code instead of ending the process.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.junit.Test;

/**
 * The frame the editors run in (as MainFrame and CSSEditorFrame use it): tool bars along the
 * sides of the content pane, and exit routed to exitApp.
 */
public class ApplicationFrameTest {

    static class TestFrame extends ApplicationFrame {
        /**
         * -1 means exitApp has not been called yet.
         */
        int exitCode = -1;

        public Frame getFrame() {
            return this;
        }

        public void exitApp(int code) {
            exitCode = code;
        }
    }

    @Test
    public void toolBarsAreLinedUpAlongTheTop() {
        TestFrame frame = new TestFrame();
        // Calls go through the ApplicationWindow type, so the test only uses what that interface
        // offers.
        ApplicationWindow window = frame;
        Container content = window.getContentPane();
        content.setLayout(new BorderLayout());
        content.add(new JLabel("editor"), BorderLayout.CENTER);

        JToolBar main = new JToolBar();
        JToolBar filter = new JToolBar();
        JToolBar first = new JToolBar();
        window.addToolBar(main, SwingConstants.NORTH);
        window.addToolBar(filter, SwingConstants.NORTH);
        // Index 0 puts this bar ahead of the two added before it, which gives the order first,
        // main, filter checked below.
        window.addJToolBar(first, 0);

        Container top = main.getParent();
        assertSame(top, ((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.NORTH));
        assertSame(first, top.getComponent(0));
        assertSame(main, top.getComponent(1));
        assertSame(filter, top.getComponent(2));

        // Both remove methods are used, so each of them must take a bar out of the shared north
        // container.
        window.removeToolBar(main);
        window.removeJToolBar(filter);
        window.removeToolBar(first);
        assertNull(main.getParent());
        // Once all three bars are gone, the north slot must be empty rather than still holding an
        // empty container.
        assertNull(((BorderLayout) content.getLayout()).getLayoutComponent(BorderLayout.NORTH));
        frame.dispose();
    }

    @Test
    public void exitGoesToExitApp() {
        TestFrame frame = new TestFrame();
        frame.exit(3);
        assertEquals(3, frame.exitCode);
        frame.dispose();
    }
}
