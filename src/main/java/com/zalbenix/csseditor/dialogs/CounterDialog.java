/*
 * Lets the user pick a counter name from a shared list model or type one, and returns the chosen
 * name after the modal dialog closes. Selecting a row copies it into the text field, typing clears
 * the selection, and the handlers enable Add only when there is a name. A double-click or Enter
 * both go through Add. Callers use show(String) to reset state and choose between the add and
 * modify titles, then read getCounter. The dialog registers itself for locale and look-and-feel
 * changes so its labels and layout follow those events.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CounterDialog
        extends JDialog
        implements LocaleListener, LookAndFeelListener {

    private JLabel label;
    private JList list;
    private JTextField nameField;
    private JButton addButton, cancelButton;
    /**
     * Result of the last showing: the trimmed name after Add, or null after Cancel or any other
     * close, since show(String) resets it before showing.
     */
    private String counter = null;
    private JLabel brandLabel = new JLabel("Example CSSEditor");
    /**
     * Set while the key handler clears the list selection, so the selection listener does not wipe
     * the text the user is typing.
     */
    private boolean selectionSuppressed = false;

    /**
     * Creates a <code>CounterDialog</code> instance.
     *
     */
    public CounterDialog(Frame owner, DefaultListModel model) {
        super(owner, Resources.getResourceString("COUNTER_ADD_TITLE"), true);
        label = new JLabel(Resources.getResourceString("COUNTER_LABEL"));
        // The JList works on the caller's model directly, so entries changed in that model
        // elsewhere appear here.
        list = new JList(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        nameField = new JTextField();
        cancelButton = new JButton(Resources.getResourceString("GENERIC_CANCEL"));
        addButton = new JButton(Resources.getResourceString("COUNTER_ADD_BTT"));
        buildUI();
        CSSEditor.addLocaleChangeListener(this);
        CSSEditor.addLAFActionListener(this);
    }

    private void buildUI() {
        list.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Without this guard, clearing the selection from the key handler would fire this
                // listener with an empty selection and blank the field.
                if (selectionSuppressed) {
                    return;
                }
                if (list.isSelectionEmpty()) {
                    nameField.setText("");
                    addButton.setEnabled(false);
                } else {
                    nameField.setText((String) list.getSelectedValue());
                    addButton.setEnabled(true);
                }
            }
        });
        list.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 &&
                        SwingUtilities.isLeftMouseButton(e)) {
                    // A left double-click acts like pressing Add, returning the row that the first
                    // click selected.
                    addButton.doClick();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                counter = null;
                dispose();
            }
        });
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The returned name is trimmed, so surrounding spaces typed in the field never
                // reach the caller.
                counter = nameField.getText().trim();
                dispose();
            }
        });
        nameField.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                // Any typing detaches the field from the list, so the name returned is the typed
                // text rather than a selected row.
                selectionSuppressed = true;
                list.clearSelection();
                selectionSuppressed = false;
                String name = nameField.getText().trim();
                if (name.equals("")) {
                    addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(true);
                }
            }
        });

        JPanel buttonPane = new JPanel();
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPane.add(addButton);
        buttonPane.add(cancelButton);
        // Enter pressed in the dialog triggers Add through the default button.
        getRootPane().setDefaultButton(addButton);
        Container pane = getContentPane();
        GridBagLayout bag = new GridBagLayout();
        pane.setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        // Four rows in one column with 5 pixel insets: label, list, text field and buttons. Only
        // the list row has vertical weight, so it takes all extra height.
        c.insets = new Insets(5, 5, 5, 5);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weighty = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(label, c);
        pane.add(label);

        c.gridy++;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        JScrollPane scrollPane = new JScrollPane(list);
        bag.setConstraints(scrollPane, c);
        pane.add(scrollPane);

        c.gridy++;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        bag.setConstraints(nameField, c);
        pane.add(nameField);

        c.gridy++;
        bag.setConstraints(buttonPane, c);
        pane.add(buttonPane);

        // getPreferredSize is overridden to a fixed 300 by 400, so this size ignores the content.
        setSize(getPreferredSize());
    }

    public String getCounter() {
        return counter;
    }

    /**
     *
     * @param counter the defaut <code>String</code> counter. It can be null if it is an add
     */
    public void show(String counter) {
        //empty the old
        this.counter = null;
        // Clearing comes first because, if a row was selected, the selection listener fires and
        // blanks the field; the field is filled only afterwards.
        list.clearSelection();
        setSize(getPreferredSize());
        // A non-null argument prefills the field and uses the modify title; null starts from an
        // empty field with the add title.
        if (counter != null) {
            nameField.setText(counter);
            setTitle(Resources.getResourceString("COUNTER_MODIFY_TITLE"));
        } else {
            nameField.setText("");
            setTitle(Resources.getResourceString("COUNTER_ADD_TITLE"));
        }
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();
        // The size is clamped to the screen only for the centring maths; a 300 by 400 dialog on a
        // 1280 by 1024 screen is placed at (490, 312).
        if (frameSize.height > scrSize.height) {
            frameSize.height = scrSize.height;
        }
        if (frameSize.width > scrSize.width) {
            frameSize.width = scrSize.width;
        }
        setLocation((scrSize.width - frameSize.width) / 2,
                (scrSize.height - frameSize.height) / 2);
        // The dialog is modal, so this call returns only once Add or Cancel has disposed it, after
        // which getCounter can be read.
        show();
    }

    public Dimension getMaximumSize() {
        return new Dimension(300, 400);
    }

    public Dimension getPreferredSize() {
        return new Dimension(300, 400);
    }

    public void beforeLAFAction() {
    }

    /**
     * After a look-and-feel switch the component tree takes the new UI delegates, and the size is
     * reset to the fixed preferred size.
     */
    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(this);
        validate();
        setSize(getPreferredSize());
    }

    public void localeChanged(LocaleEvent event) {
        // The title is set to the add title whatever mode the dialog was last shown in;
        // show(String) sets it again on the next showing.
        setTitle(Resources.getResourceString("COUNTER_ADD_TITLE"));
        label.setText(Resources.getResourceString("COUNTER_LABEL"));
        cancelButton.setText(Resources.getResourceString("GENERIC_CANCEL"));
        addButton.setText(Resources.getResourceString("COUNTER_ADD_BTT"));
    }
}
