package com.zalbenix.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Context help by pointing: when the action is performed the pointer turns into a help pointer
 * over the tracked component's window, and the next click there picks the component to give
 * help for. The click goes to helpForTrackedObject, not to the component; the action returns
 * once the click is made.
 */
public class HelpTrackerBase implements ActionListener {

    protected HelpBroker broker;
    /**
     * The component the tracked coordinates are relative to; null for the window of the action's
     * source.
     */
    protected Component component;

    public HelpTrackerBase(HelpBroker broker, Component component) {
        this.broker = broker;
        this.component = component;
    }

    public void actionPerformed(ActionEvent event) {
        Component relativeTo = component;
        if (relativeTo == null) {
            if (event != null && event.getSource() instanceof Component)
                relativeTo = SwingUtilities.getWindowAncestor((Component) event.getSource());
            if (relativeTo == null)
                relativeTo = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        }
        if (relativeTo == null)
            return;
        TrackedObject trackedObject = track(relativeTo);
        if (trackedObject != null)
            helpForTrackedObject(trackedObject);
    }

    /**
     * Waits for the next click in the window of the given component, with a help pointer over
     * it. Events keep being dispatched meanwhile. Returns null when the window has no root pane.
     */
    protected TrackedObject track(final Component relativeTo) {
        final JRootPane rootPane = relativeTo instanceof JRootPane ? (JRootPane) relativeTo : SwingUtilities.getRootPane(relativeTo);
        if (rootPane == null)
            return null;
        final TrackedObject[] result = new TrackedObject[1];
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        final SecondaryLoop loop = queue.createSecondaryLoop();
        Component oldGlassPane = rootPane.getGlassPane();
        final JPanel glassPane = new JPanel();
        glassPane.setOpaque(false);
        glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        glassPane.addMouseListener(
            new MouseAdapter() {
                public void mousePressed(MouseEvent event) {
                    Container contentPane = rootPane.getContentPane();
                    Point inContent = SwingUtilities.convertPoint(glassPane, event.getPoint(), contentPane);
                    Component clicked = SwingUtilities.getDeepestComponentAt(contentPane, inContent.x, inContent.y);
                    if (clicked == null)
                        clicked = contentPane;
                    Point point = SwingUtilities.convertPoint(glassPane, event.getPoint(), relativeTo);
                    result[0] = new TrackedObject(clicked, point.x, point.y);
                    loop.exit();
                }
            });
        rootPane.setGlassPane(glassPane);
        glassPane.setVisible(true);
        try {
            loop.enter();
        }
        finally {
            glassPane.setVisible(false);
            rootPane.setGlassPane(oldGlassPane);
        }
        return result[0];
    }

    /**
     * Shows the help topic of the clicked component: the help ID set on it or on the nearest
     * component around it, or the home page of the help set when none is set or the help set
     * does not know it.
     */
    public void helpForTrackedObject(TrackedObject trackedObject) {
        if (broker == null)
            return;
        HelpSet set = broker.getHelpSet();
        if (set == null)
            return;
        String helpID = null;
        for (Component c = trackedObject.getComponent(); c != null && helpID == null; c = c.getParent())
            helpID = CSH.getHelpIDString(c);
        Map.ID id = null;
        if (helpID != null) {
            try {
                id = Map.ID.create(helpID, set);
            }
            catch (Exception e) {
                id = null;
            }
        }
        if (id == null)
            id = set.getHomeID();
        try {
            broker.setCurrentID(id);
        }
        catch (Exception e) {
            return;
        }
        Window window = trackedObject.getComponent() == null ? null : SwingUtilities.getWindowAncestor(trackedObject.getComponent());
        if (window != null && broker instanceof javax.help.DefaultHelpBroker)
            ((javax.help.DefaultHelpBroker) broker).setActivationWindow(window);
        broker.setDisplayed(true);
    }


    /**
     * The component a help click landed on, and where it landed, relative to the component the
     * tracker was made for.
     */
    public static class TrackedObject {

        protected Component component;
        protected int x;
        protected int y;

        public TrackedObject(Component component, int x, int y) {
            this.component = component;
            this.x = x;
            this.y = y;
        }

        public Component getComponent() {
            return component;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
