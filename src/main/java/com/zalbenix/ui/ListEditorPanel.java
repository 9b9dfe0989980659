/*
 * Provides a bordered panel for editing a list of strings: a scrolling list on the left, add, edit
 * and delete buttons on the right and an optional detail component below. Each button press goes
 * through actionPerformed to addItem, editItem or deleteItem, which change the DefaultListModel
 * after a JOptionPane prompt and set the modified flag. setItems loads a Vector into a fresh model
 * and getItems copies the model back out, while isModified and clearModified let callers track
 * unsaved changes. Nothing in this class sets the button texts, the border title or the dialog
 * strings, and localeChanged is left to subclasses.
 */
package com.zalbenix.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;

/**
 * An abstract panel with a JList and add, edit and delete buttons,
 * plus an optional detail component below them.
 */
public abstract class ListEditorPanel
    extends JPanel
    implements ActionListener,
               LocaleListener {

    protected JList list;
    protected JButton addButton;
    protected JButton editButton;
    protected JButton deleteButton;
    protected TitledBorder titledBorder;
    protected JComponent detailComponent;
    protected String inputTitle;
    protected String inputMessage;
    protected String editTitle;
    protected String label;
    protected String deleteTitle;
    protected String deletePrefix;
    protected String okLabel;
    protected String cancelLabel;
    /**
     * Set by any successful add, edit or delete; cleared only by setItems and clearModified.
     */
    protected boolean modified=false;

    public ListEditorPanel() {
        titledBorder=new TitledBorder(BorderFactory.createEtchedBorder(),"");
        setBorder(titledBorder);
        this.setLayout(new GridBagLayout());

        GridBagConstraints constraints=new GridBagConstraints();

        constraints.gridx=0;
        constraints.gridy=0;

        // The list spans rows 0 to 3 of column 0 and takes all spare space, the three buttons fill
        // rows 0 to 2 of column 1, and row 4 is kept for the detail component.
        constraints.gridheight=4;
        constraints.weightx=1.0;
        constraints.weighty=1.0;

        constraints.insets.top=5;
        constraints.insets.left=5;
        constraints.insets.bottom=5;
        constraints.insets.right=5;

        constraints.fill=GridBagConstraints.BOTH;
        constraints.anchor=GridBagConstraints.NORTHWEST;
        list=new JList(new DefaultListModel());
        JScrollPane listScrollPane=new JScrollPane(list);
        listScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        add(listScrollPane,constraints);

        constraints.anchor=GridBagConstraints.CENTER;
        constraints.fill=GridBagConstraints.HORIZONTAL;

        addButton=new JButton();
        addButton.addActionListener(this);
        constraints.gridx=1;
        constraints.gridheight=1;

        constraints.weightx=0.0;
        constraints.weighty=0.0;

        add(addButton,constraints);
        editButton=new JButton();
        editButton.addActionListener(this);
        constraints.gridy=1;
        add(editButton,constraints);
        deleteButton=new JButton();
        deleteButton.addActionListener(this);
        constraints.gridy=2;
        // The larger top inset sets the delete button apart from add and edit; no later component
        // in the constructor uses these constraints.
        constraints.insets.top=10;
        add(deleteButton,constraints);
    }

    public void actionPerformed(ActionEvent e) {
        // getSelectedIndex gives -1 with no selection, which editItem and deleteItem reject by
        // returning false.
        int selectedIndex=list.getSelectedIndex();
        if(e.getSource()==addButton)
            addItem();
        else if(e.getSource()==editButton)
            editItem(selectedIndex);
        else if(e.getSource()==deleteButton)
            deleteItem(selectedIndex);
    }

    protected boolean addItem() {
        String input=promptForInput();
        // A cancelled prompt returns null and an empty answer is ignored, so neither adds an item
        // nor sets modified.
        if(input!=null && !input.equals("")) {
            ((DefaultListModel)list.getModel()).addElement(input);
            modified=true;
            return true;
        }
        return false;
    }

    protected String promptForInput() {
        return JOptionPane.showInputDialog(this,
                                           inputMessage,
                                           inputTitle,
                                           JOptionPane.QUESTION_MESSAGE);
    }

    /**
     * showOptionDialog returns the index of the chosen option, so the OK label at index 0 matches
     * OK_OPTION, which is 0; Cancel gives 1 and closing the window gives CLOSED_OPTION, and both
     * yield null. An empty edit is accepted and stored.
     */
    protected String showEditDialog(String value) {
        JTextField editField=new JTextField(value);
        Object[] options=new Object[2];
        options[0]=okLabel;
        options[1]=cancelLabel;
        int retVal=JOptionPane.showOptionDialog(this,
                                                editField,
                                                editTitle,
                                                JOptionPane.OK_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                null,
                                                options,
                                                options[0]);
        if(retVal==JOptionPane.OK_OPTION)
            return editField.getText();
        return null;
    }

    protected boolean editItem(int index) {
        if(index<0)
            return false;
        DefaultListModel model=(DefaultListModel)list.getModel();
        String input=showEditDialog(model.getElementAt(index).toString());
        if(input!=null) {
            model.setElementAt(input,index);
            modified=true;
            return true;
        }
        return false;
    }

    public JComponent getDetailComponent() {
        return detailComponent;
    }

    /**
     * Returns a new Vector holding the model's elements, so changing it does not change the list.
     */
    public Vector getItems() {
        DefaultListModel model=(DefaultListModel)list.getModel();
        Vector items=new Vector();
        for(Enumeration i=model.elements();i.hasMoreElements();)
            items.addElement(i.nextElement());
        return items;
    }

    public boolean isModified() {
        return modified;
    }

    public abstract void localeChanged(LocaleEvent e);

    protected boolean deleteItem(int index) {
        if(index<0)
            return false;
        DefaultListModel model=(DefaultListModel)list.getModel();
        // The message joins prefix and item, such as "Delete: alpha" for prefix "Delete" and item
        // "alpha".
        if(JOptionPane.showConfirmDialog(this,deletePrefix+": "+model.getElementAt(index),deleteTitle,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE)==JOptionPane.YES_OPTION) {
            model.removeElementAt(index);
            modified=true;
            return true;
        }
        return false;
    }

    public void clearModified() {
        modified=false;
    }

    /**
     * A null argument leaves any current detail component in place; otherwise the old one is
     * removed first, so row 4 holds only one component.
     */
    public void setDetailComponent(JComponent component) {
        if(component==null)
            return;
        if(detailComponent!=null)
            remove(detailComponent);
        GridBagConstraints constraints=new GridBagConstraints();
        constraints.gridx=0;
        constraints.gridy=4;

        constraints.gridwidth=2;
        constraints.weightx=1.0;
        constraints.weighty=1.0;

        constraints.insets.top=5;
        constraints.insets.left=5;
        constraints.insets.bottom=5;
        constraints.insets.right=5;

        constraints.fill=GridBagConstraints.BOTH;
        add(component,constraints);

        detailComponent=component;
    }

    /**
     * Replaces the model rather than clearing it, and counts the new contents as unmodified.
     */
    public void setItems(Vector items) {
        DefaultListModel model=new DefaultListModel();
        for(int i=0;i<items.size();++i)
            model.addElement(items.elementAt(i));
        list.setModel(model);
        modified=false;
    }

}
