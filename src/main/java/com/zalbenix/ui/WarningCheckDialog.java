package com.zalbenix.ui;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A modal warning the user accepts or declines, with a check box to stop it from being shown
 * again. When the box is ticked, the flag property that enables the warning is set to false.
 */
public class WarningCheckDialog extends JDialog {

    /**
     * The dialog type of a plain warning (the JOptionPane message type of its icon).
     */
    public static final int DEFAULT_TYPE = JOptionPane.WARNING_MESSAGE;

    private boolean accepted = false;
    private JCheckBox checkBox;
    private PropertiesSource properties;
    private String property;

    /**
     * @param owner the frame the dialog belongs to
     * @param message the warning
     * @param checkMessage the text of the check box
     * @param title the dialog title
     * @param properties where the flag property is kept
     * @param resources the texts of the dialog
     * @param property the flag property that enables the warning
     * @param type the message type of the icon, e.g. DEFAULT_TYPE
     */
    public WarningCheckDialog(Frame owner, String message, String checkMessage, String title,
                              PropertiesSource properties, ResourcesSource resources,
                              String property, int type) {
        super(owner, title, true);
        this.properties = properties;
        this.property = property;

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel label = new JLabel(message);
        label.setIcon(iconFor(type));
        content.add(label, BorderLayout.CENTER);
        checkBox = new JCheckBox(checkMessage);
        content.add(checkBox, BorderLayout.SOUTH);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(true);
            }
        });
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(false);
            }
        });
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private static javax.swing.Icon iconFor(int type) {
        switch (type) {
            case JOptionPane.ERROR_MESSAGE: return UIManager.getIcon("OptionPane.errorIcon");
            case JOptionPane.INFORMATION_MESSAGE: return UIManager.getIcon("OptionPane.informationIcon");
            case JOptionPane.QUESTION_MESSAGE: return UIManager.getIcon("OptionPane.questionIcon");
            default: return UIManager.getIcon("OptionPane.warningIcon");
        }
    }

    private void close(boolean accept) {
        accepted = accept;
        if (checkBox.isSelected()) {
            properties.setProperty(property, "false");
        }
        dispose();
    }

    /**
     * Tells whether the user accepted the warning.
     */
    public boolean isAccepted() {
        return accepted;
    }
}
