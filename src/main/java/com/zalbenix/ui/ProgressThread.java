package com.zalbenix.ui;

import com.zalbenix.utils.Messages;

import java.awt.Font;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A Thread which can receive NamedCounters and
 * displays their values as a progress bar on a given JComponent.
 *
 */

public class ProgressThread
    extends Thread {

    /**
     * Used as a stack: peek and pop take the last element pushed.
     */
    RequestQueue requests = new RequestQueue();
    int treatedCount = 0,
        receivedCount = 0;
    JComponent host;
    boolean running = true;
    private String currentTitle;
    private String stepText = " ";
    private String ofText = "/";

    private static final String STEP_KEY = "statusexpectations.step";
    private static final String OF_KEY = "statusexpectations.of";

    public ProgressThread(JComponent host) {
        super("TaskMonitor");
        setPriority(Thread.NORM_PRIORITY - 1);
        this.host = host;
    }

    /**
     * Shows treatedCount + 1, so it reads one higher than the number of passes done.
     */
    public String getStatusText() {
        return "treated " + (treatedCount + 1) + " of " + receivedCount + " received requests.";
    }

    /**
     * Counts every push and wakes run so the display is refreshed.
     */
    public synchronized void enqueue(NamedCounter task) {
        requests.push(task);
        ++receivedCount;
        notifyAll();
    }

    /**
     * Clears the flag and wakes run so that it exits.
     */
    public void shutdown() {
        synchronized (this) {
            running = false;
            notifyAll();
        }
    }

    public void run() {
        // Set up UI:
        final JProgressBar progressBar = new JProgressBar();
        progressBar.setFont(new Font("System", Font.PLAIN, 12));
        progressBar.setStringPainted(true);
        // the host's children change on the event thread, where the window's passes read them
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                host.removeAll();
                host.add(progressBar);
                host.revalidate();
            }
        });

        currentTitle = "";
        NamedCounter task = null;
        int seen = 0;
        while (running) {
            synchronized (this) {
                try {
                    // Each pass waits for enqueue or complete to count a new request; requests
                    // counted while a pass was drawing are taken up at once.
                    while (running && seen == receivedCount)
                        wait();
                    seen = receivedCount;
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Skip if there is nothing to show:
            task = requests.peek();
            // Only the top counter is shown; an empty stack skips the pass without counting it as
            // treated.
            if (task == null || treatedCount > receivedCount)
                continue;

            final String name = task.getName();
            final int count = task.getCount();
            final int size = task.getSize();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // A changed name resets the bar's range to the new counter's size.
                    if (!currentTitle.equals(name)) {
                        // Set up progress bar:
                        currentTitle = name;
                        progressBar.setString(currentTitle);
                        progressBar.setMinimum(0);
                        progressBar.setMaximum(size);
                    }
                    if (progressBar.getValue() != count) {
                        // For count 3 of size 10 with the default texts this reads "title [ 3/10]".
                        progressBar.setString(currentTitle + " [" + stepText + count + ofText + size + "]");
                        progressBar.setValue(count);
                    }
                    progressBar.revalidate();
                    progressBar.repaint();
                }
            });

            ++treatedCount;
        }
        // Finished or shut down: the bar leaves the host, on the event thread as well.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                host.removeAll();
                host.revalidate();
                host.repaint();
            }
        });
    }

    /**
     * A null Messages keeps the default texts " " and "/".
     */
    public void setResources(Messages messages) {
        if (messages == null)
            return;

        stepText = " " + messages.getString(STEP_KEY) + " ";
        ofText = " " + messages.getString(OF_KEY) + " ";
    }

    /**
     * Advances the counter and pops it once count reaches size. Each call also counts as a
     * received request.
     */
    public synchronized void complete(NamedCounter request) {
        request.increment();
        if (request.getCount() == request.getSize())
            requests.removeElement(request);

        ++receivedCount;
        notifyAll();
    }

    /**
     * Shows item, see enqueue.
     */
    public void addItem(ProgressItem item) {
        enqueue(item);
    }

    /**
     * Counts one step of item done, see complete.
     */
    public void removeItem(ProgressItem item) {
        complete(item);
    }

    /**
     * Drops every request and ends run.
     */
    public synchronized void finish() {
        requests.removeAllElements();
        running = false;
        notifyAll();
    }

    // Inner classes:
    class RequestQueue
        extends Vector {

        RequestQueue() {
        }

        // Returns the top request, but does not remove it from the stack.
        public synchronized NamedCounter peek() {
            return isEmpty() ? null : (NamedCounter)lastElement();
        }

        // Removes the top request from the stack and returns it.
        public synchronized NamedCounter pop() {
            NamedCounter top = (NamedCounter)lastElement();
            removeElement(top);
            return top;
        }

        // Adds a request as the topmost element on the stack.
        public synchronized void push(NamedCounter task) {
            requests.addElement(task);
        }

    }

}
