/*
 * Drives pointing context help on a real frame. The help action is run on the event thread, the
 * test thread waits until the glass pane shows, and then a mouse press is dispatched to the glass
 * pane over the button's centre. One test checks that HelpTrackerBase reports the button and the
 * press point in frame coordinates, that the button never fires, and that the glass pane is hidden
 * again. The other test checks that ContextHelpManager passes on a target whose source is the
 * button. The callbacks run on the event thread while the test thread polls the fields they set.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Context help by pointing: after the help action the next click picks the component to give
 * help for, and does not reach that component.
 */
public class HelpTrackerBaseTest {

    JFrame frame;
    JButton button;
    /**
     * Counts the button's action events; it must stay 0 because the help pointer takes the press.
     */
    volatile int buttonClicks;
    /**
     * volatile, so the test thread's polling loop sees the value written on the event thread.
     */
    volatile HelpTrackerBase.TrackedObject tracked;
    volatile ContextHelpManager.HelpTarget target;

    @Before
    public void buildFrame() throws Exception {
        // The components are built and packed on the event thread, and invokeAndWait blocks until
        // that is done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame("Help");
                button = new JButton("Press");
                button.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        buttonClicks++;
                    }
                });
                // The label above the button moves the button away from the content origin, so the
                // coordinate conversions checked later are not all zero.
                frame.getContentPane().add(new JLabel("Top"), BorderLayout.NORTH);
                frame.getContentPane().add(button, BorderLayout.CENTER);
                frame.pack();
            }
        });
    }

    @After
    public void closeFrame() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /**
     * Waits for the help pointer, then presses the mouse at the middle of the button.
     */
    void clickButtonWhileTracking() throws Exception {
        // The glass pane becoming visible shows that tracking has begun; the 20-second test
        // timeout bounds this wait.
        while (!frame.getRootPane().getGlassPane().isVisible())
            Thread.sleep(20);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Component glass = frame.getRootPane().getGlassPane();
                // The point is converted into glass pane coordinates because the press is
                // dispatched to the glass pane, not to the button.
                Point p = SwingUtilities.convertPoint(button, button.getWidth() / 2, button.getHeight() / 2, glass);
                glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    @Test(timeout = 20000)
    public void theNextClickNamesTheComponentAndWhereItLanded() throws Exception {
        final HelpTrackerBase tracker = new HelpTrackerBase(null, frame) {
            public void helpForTrackedObject(HelpTrackerBase.TrackedObject trackedObject) {
                tracked = trackedObject;
            }
        };
        // invokeLater leaves the test thread free to send the click while the help action runs on
        // the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tracker.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "help"));
            }
        });
        clickButtonWhileTracking();
        while (tracked == null)
            Thread.sleep(20);
        assertSame(button, tracked.getComponent());
        // The reported x and y must be the button centre in the frame's coordinates.
        Point expected = SwingUtilities.convertPoint(button, button.getWidth() / 2, button.getHeight() / 2, frame);
        assertEquals(expected.x, tracked.getX());
        assertEquals(expected.y, tracked.getY());
        assertEquals(0, buttonClicks);
        assertFalse(frame.getRootPane().getGlassPane().isVisible());
    }

    @Test(timeout = 20000)
    public void contextHelpTargetsTheClickedComponentInItsWindow() throws Exception {
        final ContextHelpManager manager = new ContextHelpManager(null) {
            public void trackHelpTarget(ContextHelpManager.HelpTarget helpTarget) {
                target = helpTarget;
            }
        };
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                manager.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "help"));
            }
        });
        clickButtonWhileTracking();
        while (target == null)
            Thread.sleep(20);
        assertSame(button, target.getSource());
        // With a null source, convertPoint reads the point in the button's root, here the frame,
        // so this checks that the target holds the button centre in frame coordinates.
        Point inButton = SwingUtilities.convertPoint(null, target.getX(), target.getY(), button);
        assertEquals(button.getWidth() / 2, inButton.x);
        assertEquals(button.getHeight() / 2, inButton.y);
    }
}
