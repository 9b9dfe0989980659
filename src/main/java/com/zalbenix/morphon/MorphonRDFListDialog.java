/*
 * Shows a modal or modeless dialog that lets the user pick one MorphonRDF entry from a list, with
 * the chosen entry's description shown in a text area under the list. The constructor stores the
 * button labels, then builds the list panel and the buttons. initialize then loads the entries and
 * selects the first one. The selection listener keeps the text area in step with the list. After
 * the dialog hides, getKey and getValue give the chosen entry and its presentation name, or null
 * and an empty string after cancel.
 */
package com.zalbenix.morphon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MorphonRDFListDialog extends JDialog {
    private static final String EMPTY_STRING = "";

    private MorphonRDF key;
    private String value = EMPTY_STRING;

    private JList list;
    private JTextArea descrComponent;

    private MorphonRDF[] values;
    private String selectString;
    private String cancelString;

    JScrollPane left_scroll;
    DefaultListModel listmodel;

    /**
     * Matches the 400 by 200 size the constructor sets, so layout managers that honour minimum
     * sizes do not shrink the dialog below its opening size.
     */
    public Dimension getMinimumSize() {
        return new Dimension(400, 200);
    }

    /**
     * Must run before constructButtons, because the button labels are read from these fields when
     * the buttons are created.
     */
    protected void setStrings(String select, String cancel) {
        selectString = select;
        cancelString = cancel;
    }

    /**
     * Replaces all list entries; vals must not be null, because vals.length is read. An empty
     * array leaves no row selected, and the previous key and value are kept.
     */
    public void initialize(String title, MorphonRDF[] vals) {
        setTitle(title);
        listmodel.removeAllElements();
        for (int i=0;i<vals.length; i++)
            listmodel.addElement(vals[i]);
        // Selecting row 0 fires the selection listener, so the description area shows the first
        // entry's text at once.
        list.setSelectedIndex(0);
    }

    JPanel constructLeftPanel() {

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // Single selection ensures getSelectedValue names exactly one entry. The prototype string
        // sizes every cell, so cells are not measured one by one.
        list = new JList();
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setPrototypeCellValue("1234567890");

        left_scroll = new JScrollPane(list);
        left_scroll.setBorder(BorderFactory.createEtchedBorder());


       listmodel = new DefaultListModel();

        list.setModel(listmodel);
        list.getModel().addListDataListener(new ListDataListener() {
            Dimension dim;

            public void contentsChanged(ListDataEvent e) {
                updateAddState();
            }

            public void intervalAdded(ListDataEvent e) {
                updateAddState();
            }

            public void intervalRemoved(ListDataEvent e) {
                updateAddState();
            }

            // When the model empties, this records the scroll pane's preferred size and re-lays it
            // out. When the model later has rows, it re-lays out again only if that empty state
            // was recorded.
            void updateAddState() {
                if (list.getModel().getSize()==0) {
                    dim = left_scroll.getPreferredSize();
                    left_scroll.doLayout();
                } else if (list.getModel().getSize() >0 && dim !=null) {
                    left_scroll.doLayout();
                }
            }
        });

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a mouse drag are skipped; only the settled selection
                // updates the text.
                if (e.getValueIsAdjusting()) return;
                JList source = (JList)e.getSource();
                // When the selection is cleared, for example by removeAllElements, the description
                // area keeps its last text.
                if (!source.isSelectionEmpty()) {
                    // The cast relies on the model holding only MorphonRDF entries, as initialize
                    // puts them there.
                    String docNodeTypeValue = ((MorphonRDF)source.getSelectedValue()).getDescr();
                    descrComponent.setText(docNodeTypeValue);
                }
            }
        });

        c.fill = GridBagConstraints.BOTH;
        c.gridy = 0;

        gridbag.setConstraints(left_scroll, c);
        // The list fills the centre and grows with the dialog; the description area keeps its
        // preferred height at the bottom.
        JPanel right = new JPanel(new BorderLayout());
        right.add(BorderLayout.CENTER, left_scroll);
        descrComponent = new JTextArea();
        descrComponent.setBorder(BorderFactory.createEtchedBorder());
        right.add(BorderLayout.SOUTH, descrComponent);
        return right;
    }

    JPanel constructButtons() {
        JPanel buttons = new JPanel();
        JButton okButton = new JButton(selectString);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The choice is copied before hiding, so a modal caller can read getKey and
                // getValue as soon as setVisible returns.
                valueSelected();
                setVisible(false);
            }
        });
        buttons.add(okButton);

        JButton cancelButton = new JButton(cancelString);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel clears both results, so callers test getKey for null to detect it.
                value = EMPTY_STRING;
                key = null;
                setVisible(false);
            }

        });
        buttons.add(cancelButton);
        return buttons;
    }

    protected void valueSelected() {
        // With no row selected, key and value stay as they were, whether from a previous choice or
        // a cancel.
        if (list.getSelectedIndex() !=-1) {
            key =  (MorphonRDF)list.getSelectedValue();
            value = key.getPresentationName();
        }
    }

    public MorphonRDF getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public MorphonRDFListDialog(Frame parent, String acceptTxt, String cancelTxt, boolean readOnly) {
        // The boolean is passed as JDialog's modal flag; when true, setVisible(true) blocks until
        // a button hides the dialog.
        super(parent, EMPTY_STRING, readOnly);
        setStrings(acceptTxt, cancelTxt);
        getContentPane().setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(BorderLayout.CENTER, constructLeftPanel());
        getContentPane().add(BorderLayout.CENTER, panel);
        getContentPane().add(BorderLayout.SOUTH, constructButtons());
        setLocationRelativeTo(parent);
        setSize(new Dimension(400, 200));
    }
}
