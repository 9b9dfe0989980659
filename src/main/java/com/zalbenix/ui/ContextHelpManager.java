package com.zalbenix.ui;

import java.awt.Component;

import javax.help.HelpBroker;

/**
 * Context help for the whole window: the next click after the action names a help target, the
 * component clicked and the point relative to its window, which trackHelpTarget turns into
 * help. Without a more special subclass the help topic of the component is shown.
 */
public class ContextHelpManager extends HelpTrackerBase {

    public ContextHelpManager(HelpBroker broker) {
        super(broker, null);
    }

    public void helpForTrackedObject(HelpTrackerBase.TrackedObject trackedObject) {
        trackHelpTarget(new HelpTarget(trackedObject.getComponent(), trackedObject.getX(), trackedObject.getY()));
    }

    /**
     * Gives help for the target; subclasses give help for what lies at the point.
     */
    public void trackHelpTarget(HelpTarget helpTarget) {
        if (helpTarget != null)
            showDefaultHelp(helpTarget.getSource());
    }

    /**
     * Shows the help topic of a component (see HelpTrackerBase.helpForTrackedObject); an object
     * that is no component gets the home page.
     */
    public void showDefaultHelp(Object source) {
        Component c = source instanceof Component ? (Component) source : null;
        super.helpForTrackedObject(new HelpTrackerBase.TrackedObject(c, 0, 0));
    }


    /**
     * What a help click landed on: the clicked object, and the point relative to its window.
     */
    public static class HelpTarget {

        protected Object source;
        protected int x;
        protected int y;

        public HelpTarget(Object source, int x, int y) {
            this.source = source;
            this.x = x;
            this.y = y;
        }

        public Object getSource() {
            return source;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
