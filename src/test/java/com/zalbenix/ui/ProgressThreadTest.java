/*
 * Starts a ProgressThread on a panel and waits for it to put a JProgressBar into that panel. It
 * then adds and removes a three-step item and expects the bar to show one step done as "loading [
 * 1/3]". The thread is asked to finish repeatedly until it has stopped. A second test counts
 * status steps through TaskMonitor.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.junit.Test;

/**
 * A loader reports its steps through a ProgressThread, which shows them in a progress bar.
 */
public class ProgressThreadTest {

    @Test
    public void showsTheStepsOfAnItemAndEndsOnFinish() throws Exception {
        JPanel host = new JPanel();
        ProgressThread thread = new ProgressThread(host);
        thread.start();
        ProgressItem item = new ProgressItem("loading", 3);
        JProgressBar bar = null;
        // a notification sent before the thread waits is lost, so steps are sent until it shows
        long end = System.currentTimeMillis() + 10000;
        // The loop is bounded by 10 seconds; the item is sent only once, on the first pass that
        // finds the bar.
        while (System.currentTimeMillis() < end) {
            if (bar == null && host.getComponentCount() > 0) {
                bar = (JProgressBar) host.getComponent(0);
                thread.addItem(item);
                // One add and remove must leave the item's count at 1, shown as bar value 1 of
                // maximum 3.
                thread.removeItem(item);
            }
            if (bar != null && bar.getValue() == 1) {
                break;
            }
            // notifyAll needs the thread's monitor, so it is called inside a block synchronized on
            // the thread.
            synchronized (thread) {
                thread.notifyAll();
            }
            Thread.sleep(20);
        }
        assertEquals(1, item.getCount());
        assertEquals(3, bar.getMaximum());
        assertEquals(1, bar.getValue());
        assertEquals("loading [ 1/3]", bar.getString());
        // finish is repeated with short joins for the same reason the steps are resent: a
        // notification can be missed before the thread waits.
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            thread.finish();
            thread.join(50);
        }
        assertFalse(thread.isAlive());
    }

    @Test
    public void taskMonitorCountsStatusSteps() {
        TaskMonitor monitor = new TaskMonitor(new JPanel());
        StatusExpectations status = new StatusExpectations("loading", 2);
        monitor.newStatus(status);
        monitor.updateStatus(status);
        monitor.updateStatus(status);
        // newStatus followed by two updates gives a count of 2, so newStatus itself adds no step.
        assertEquals(2, status.getCount());
    }
}
