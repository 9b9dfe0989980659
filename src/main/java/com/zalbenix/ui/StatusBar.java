package com.zalbenix.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The status line at the bottom of the editor windows: a message, the place where the progress
 * of loading is shown (see ProgressThread), the button that cancels loading and, when asked for,
 * the memory in use.
 */
public class StatusBar extends JPanel
{
    private JLabel messageLabel;
    private JPanel progressPanel;
    private JButton cancelButton;
    private JLabel memoryLabel;
    private Timer memoryTimer;

    public StatusBar()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));

        messageLabel = new JLabel(" ");
        add(messageLabel, BorderLayout.CENTER);

        JPanel east = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        progressPanel = new JPanel(new BorderLayout());
        east.add(progressPanel);

        URL stopImage = StatusBar.class.getResource("/images/stop.gif");
        cancelButton = (stopImage != null) ? new JButton(new ImageIcon(stopImage)) : new JButton("X");
        cancelButton.setEnabled(false);
        east.add(cancelButton);

        memoryLabel = new JLabel();
        memoryLabel.setVisible(false);
        east.add(memoryLabel);
        add(east, BorderLayout.EAST);
    }

    /**
     * Shows the message.
     */
    public void setText(String text)
    {
        messageLabel.setText((text == null || text.length() == 0) ? " " : text);
    }

    /**
     * The same as setText.
     */
    public void setMessage(String text)
    {
        setText(text);
    }

    /**
     * The same as setText.
     */
    public void setStatusText(String text)
    {
        setText(text);
    }

    /**
     * Clears the message.
     */
    public void clear()
    {
        setText(null);
    }

    /**
     * Clears the message and the progress shown.
     */
    public void clearStatus()
    {
        clear();
        resetProgress();
    }

    /**
     * Returns the component the progress of a task is shown on (a ProgressThread puts its
     * progress bar there).
     */
    public JComponent getProgressBar()
    {
        return progressPanel;
    }

    /**
     * The same as getProgressBar.
     */
    public JComponent getProgressSource()
    {
        return progressPanel;
    }

    /**
     * The same as getProgressBar.
     */
    public JComponent getProgressMonitor()
    {
        return progressPanel;
    }

    /**
     * Removes the progress shown.
     */
    public void resetProgress()
    {
        Runnable reset = new Runnable()
        {
            public void run()
            {
                progressPanel.removeAll();
                progressPanel.revalidate();
                progressPanel.repaint();
            }
        };
        // the panel's children change on the event thread, where the window's passes read them
        if (SwingUtilities.isEventDispatchThread())
            reset.run();
        else
            SwingUtilities.invokeLater(reset);
    }

    /**
     * Returns the button that cancels loading; it is disabled until a loader takes it.
     */
    public JButton getCancelButton()
    {
        return cancelButton;
    }

    /**
     * Shows or hides the memory in use (used of allocated, in kilobytes), updated every two
     * seconds.
     */
    public void showMemoryUse(boolean show)
    {
        if (show) {
            if (memoryTimer == null) {
                memoryTimer = new Timer(2000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        updateMemoryUse();
                    }
                });
            }
            updateMemoryUse();
            memoryTimer.start();
        } else if (memoryTimer != null) {
            memoryTimer.stop();
        }
        memoryLabel.setVisible(show);
        revalidate();
    }

    private void updateMemoryUse()
    {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.totalMemory() / 1024;
        long used = total - runtime.freeMemory() / 1024;
        memoryLabel.setText(used + "K / " + total + "K");
    }
}
