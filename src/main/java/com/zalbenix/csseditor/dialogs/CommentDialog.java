/*
 * Shows a modal text area for entering a CSS comment and hands the text back wrapped as a comment.
 * The constructor builds and centres the dialog once. Callers prefill it with setComment, show it,
 * then read getComment after it closes. OK closes and keeps the text, while Cancel empties the
 * area first, so getComment then returns null.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CommentDialog
        extends JDialog {

    private JTextArea textArea;
    private JButton okButton;
    private JButton cancelButton;
    private JScrollPane scrollPane;
    private CSSEditor editor;

    /**
     * Creates a new <code>CommentDialog</code> instance.
     *
     * @param editor the <b>CSS</b>Editor calling this dialog
     */
    public CommentDialog(CSSEditor editor) {
        super(editor.getFrame(),
                Resources.getResourceString("INPUT_COMMENT_TITLE"), true);
        this.editor = editor;
        buildLayout();
    }

    private void buildLayout() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        GridBagLayout bag = new GridBagLayout();
        panel.setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        textArea = new JTextArea(10, 20);
        textArea.setLineWrap(true);
        okButton = new JButton(Resources.getResourceString("URI_DIALOG_OK"));
        cancelButton =
                new JButton(Resources.getResourceString("URI_DIALOG_CANCEL"));
        scrollPane = new JScrollPane(textArea);

        // scrolling textarea
        c.gridx = 0;
        // The text area sits in row 0 across both button columns and takes all extra space. The
        // same GridBagConstraints object is reused for the buttons, so every field changed here is
        // reset below.
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 2.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = 2;
        bag.setConstraints(scrollPane, c);
        panel.add(scrollPane);

        // buttons
        c.fill = GridBagConstraints.HORIZONTAL;
        // Buttons get no vertical weight and one column each: OK in column 0 and Cancel in column
        // 1 of row 1.
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridheight = GridBagConstraints.REMAINDER;
        c.gridx = 0;
        c.gridy = 1;
        bag.setConstraints(okButton, c);
        panel.add(okButton);
        c.gridx++;
        bag.setConstraints(cancelButton, c);
        panel.add(cancelButton);
        contentPane.add(panel, BorderLayout.CENTER);

        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                //set "" to the textArea and close !
                textArea.setText("");
                dispose();
            }
        });
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        // pack must run before getSize so the size reflects the components. The clamped width and
        // height below only feed the centring maths and never resize the dialog; a 260 by 240
        // dialog on a 1920 by 1080 screen lands at (830, 420).
        pack();
        Dimension frameSize = getSize();

        if (frameSize.height >= scrSize.height) {
            frameSize.height = scrSize.height - 1;
        }
        if (frameSize.width >= scrSize.width) {
            frameSize.width = scrSize.width - 1;
        }
        setLocation((scrSize.width - frameSize.width) / 2,
                (scrSize.height - frameSize.height) / 2);
    }

    /**
     * Inits the content of the comment
     *
     * @param comment the <code>String</code> comment to be commented
     */
    public void setComment(String comment) {
        textArea.setText(comment);
    }

    /**
     * Gets the comment
     *
     * @return the <code>String</code> comment
     */
    public String getComment() {
        // Surrounding whitespace is dropped, and blank input yields null rather than an empty
        // comment.
        String text = textArea.getText().trim();
        if (text.equals("")) {
            return null;
        }
        String comment = text;
        if (!text.startsWith("/*")) {
            comment = "/*".concat(text);
        }
        if (!text.endsWith("*/")) {
            comment = comment.concat("*/");
        }
        return comment;
    }
}
