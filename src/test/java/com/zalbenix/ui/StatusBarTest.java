package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The status line of the editors.
 */
public class StatusBarTest {

    @Test
    public void progressIsShownAndCleared() throws Exception {
        StatusBar bar = new StatusBar();
        JComponent host = bar.getProgressBar();
        assertSame(host, bar.getProgressSource());
        assertSame(host, bar.getProgressMonitor());

        // a ProgressThread puts its progress bar into the host
        host.add(new JProgressBar());
        bar.setText("Loading");
        bar.clearStatus();
        // off the event thread the bar is taken away by an event of its own
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertEquals(0, host.getComponentCount());
    }

    @Test
    public void theCancelButtonWaitsForALoader() {
        assertFalse(new StatusBar().getCancelButton().isEnabled());
    }
}
