/*
 * Opens a frame with a memory monitor and a close button. The frame is built on first use and then
 * reused: closing only hides it and stops the monitor's graph, and the next action restarts the
 * graph and shows the frame again. It follows locale and look-and-feel changes once the frame
 * exists, and the action is disabled where Java2D is unsupported.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.MemoryMonitor;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ShowMemoryMonitorAction extends AbstractAction implements LocaleListener, LookAndFeelListener {
    MemoryMonitor memorymonitor;
    JFrame frame;
    JButton ok_jbutton;

    public ShowMemoryMonitorAction() {
        super("showmeters");
        // Registered in the constructor, so the action must be created after the editor instance
        // exists.
        XMLEditor.getInstance().addLocaleChangeListener(this);
        XMLEditor.getInstance().addLAFActionListener(this);

        if (! com.zalbenix.utils.Platform.supportsJava2D() ) {
            setEnabled(false);
            System.err.println("Warning running jdk1.1: no support for Java2d (Memory Monitor)");
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // Guards direct calls too, since disabling the action does not stop actionPerformed from
        // being invoked directly.
        if (! com.zalbenix.utils.Platform.supportsJava2D() ) return;

        if (frame == null) {
            frame = new JFrame(Messages.getString("memorymonitor.title"));
            memorymonitor = new MemoryMonitor(Messages.getMessages());

            JPanel c = new JPanel();
            c.setLayout(new GridBagLayout());

            addToGridBag(c, memorymonitor, 0, 0, 1, 1, 0, 0);

            frame.getContentPane().add(c, BorderLayout.CENTER);

            JPanel button_jpanel = new JPanel();

            ok_jbutton = new JButton(Messages.getString("memorymonitor.buttons.close"));

            // Copies the monitor and frame at construction, so it must be created after both
            // fields are assigned, as it is here.
            final class CloseButtonListener implements ActionListener {
                private final MemoryMonitor monitor;
                private final JFrame frame;

                CloseButtonListener(ShowMemoryMonitorAction action) {
                    this.monitor = action.memorymonitor;
                    this.frame = action.frame;
                }

                public void actionPerformed(ActionEvent e) {
                    monitor.setVisible(false);
                    monitor.graph.setVisible(false);
                    // Stopping the graph keeps it from running while the frame is hidden; it is
                    // restarted when the frame is shown again.
                    monitor.graph.stop();
                    frame.setVisible(false);
                }
            }
            ok_jbutton.addActionListener(new CloseButtonListener(this));
            button_jpanel.add(ok_jbutton);

            frame.getContentPane().add(button_jpanel, BorderLayout.SOUTH);
            frame.pack();
            // Overrides the packed size, so the frame always opens at 200 by 200.
            frame.setSize(new Dimension(200, 200));
        }

        // Runs on every action, including the first, so reopening a hidden frame restarts the
        // graph stopped by the close button.
        if (memorymonitor!=null){
          memorymonitor.setVisible( true );
          memorymonitor.graph.setVisible( true );
          memorymonitor.graph.start();
        }
        if (frame!=null) frame.show();
    }

    protected void addToGridBag(JPanel panel, Component c,
                                int x, int y, int w, int h,
                                double weightx, double weighty) {
        // The panel must already use a GridBagLayout; any other layout makes this cast throw.
        GridBagLayout gridbag = (GridBagLayout) panel.getLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.gridwidth = w;
        constraints.gridheight = h;
        constraints.weightx = weightx;
        constraints.weighty = weighty;
        panel.add(c);
        // Setting the constraints after adding still works, because GridBagLayout keys them by
        // component.
        gridbag.setConstraints(c, constraints);
    }

    public void afterLAFAction() {
        if (frame != null) {
            // Skipped until the frame has been built, since there is nothing to update before
            // that.
            SwingUtilities.updateComponentTreeUI(frame);
            frame.validate();
        }
    }

    public void beforeLAFAction() {
    }

    public void localeChanged(LocaleEvent e) {
        // The frame, button and monitor are created together, so checking the frame covers all
        // three.
        if (frame != null) {
            frame.setTitle(Messages.getString("memorymonitor.title"));
            ok_jbutton.setText(Messages.getString("memorymonitor.buttons.close"));
            memorymonitor.localeChanged(e);
        }
    }
}
