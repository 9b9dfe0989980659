/*
 * Provides a dialog for editing the attributes of one tag element against the attribute
 * declarations the DTD gives for that element's name. setElement fills two views. Declared
 * attributes that are not yet set go into a list on the left. Set attributes become rows on the
 * right, each holding a label, an editor, and either a delete button or a required marker.
 * Parallel vectors record every declared name in DTD order and which side it sits on, so findIndex
 * keeps both sides in DTD order as names move between them. The OK button rewrites the element's
 * attributes from the rows, Cancel writes nothing, and both hide the dialog and clear its state.
 */
package com.zalbenix.xmleditor.dialogs;

import com.ibm.xml.parser.AttDef;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.IDHandler;
import com.zalbenix.xmleditor.model.XMLAbstractDocument;
import com.zalbenix.xmleditor.model.XMLDocument;
import com.zalbenix.xmleditor.model.XMLEditorKit;
import com.zalbenix.xmleditor.utils.XMLEditorResources;
import com.zalbenix.xmleditor.xml.XMLDTD;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * setElement must be called before the dialog is used, because the OK handler and getIDHandler
 * read elem, which stays null until then.
 */
public class AttributeFrame extends JDialog implements LocaleChangeListener {

    // the locale
    private static java.util.Locale myLoc = java.util.Locale.getDefault();

    // details about the jlists
    static Integer ADD_LIST = new Integer(0);
    /**
     * These two objects are the markers stored in location. findIndex compares them with ==, so
     * location must hold these exact instances rather than equal Integers.
     */
    static Integer ADDED_LIST = new Integer(1);

    // graphics components
    JPanel left_jpanel;
    /**
     * Holds the attribute rows; each row sits at a gridy equal to its index in the three row
     * vectors.
     */
    JPanel right_jpanel;
    JScrollPane left_scroll;
    /**
     * Kept so insertRow and removeRow can read and rewrite each row component's constraints.
     */
    GridBagLayout right_gbl;

    // the editorkit
    XMLEditorKit editorkit;

    // lists of attributes
    JList att_jlist;

    /**
     * Element being edited; assigned at the end of setElement.
     */
    XMLAbstractDocument.TagElement elem;

    JButton ok_jbutton;
    JButton cancel_jbutton;
    JButton add_jbutton;

    /**
     * Every attribute name declared for the element, in the order the DTD enumerates them; filled
     * by setElement and emptied by reset.
     */
    Vector attributes = new Vector();
    /**
     * Parallel to attributes: entry i is ADD_LIST while attribute i waits in the left list and
     * ADDED_LIST while it has a row on the right.
     */
    Vector location = new Vector();
    /**
     * The three row vectors are parallel: index i holds the label, the editor (JTextField or
     * JComboBox) and the delete button or required label of row i.
     */
    Vector attNames_vector = new Vector();
    Vector attValues_vector = new Vector();
    /**
     * Delete handlers find their row by looking up the clicked button here, so this vector must
     * stay aligned with the other two.
     */
    Vector buttons_vector = new Vector();

    JPanel constructLeftPanel() {
        JPanel jpanel = new JPanel();
        GridBagLayout gbl= new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        left_jpanel = jpanel;
        jpanel.setLayout(new BorderLayout());

        att_jlist = new JList();
        att_jlist.setModel(new DefaultListModel());
        // Cell width comes from this sample string rather than from the names, so the list keeps a
        // steady width as names move in and out.
        att_jlist.setPrototypeCellValue("1234567890");

        // Fires on every insert and removal made by setElement, addAttDef, the delete handlers and
        // reset, keeping Add enabled only while the list has something to add.
        att_jlist.getModel().addListDataListener(new ListDataListener() {
            Dimension dim;

            public void contentsChanged(ListDataEvent event) {
                updateAddState();
            }

            public void intervalAdded(ListDataEvent event) {
                updateAddState();
            }

            public void intervalRemoved(ListDataEvent event) {
                updateAddState();
            }

            // Acts only when the button state disagrees with the list size, so repeated events of
            // the same kind do nothing.
            void updateAddState() {
                if (att_jlist.getModel().getSize() == 0
                    && add_jbutton.isEnabled()) {
                    add_jbutton.setEnabled(false);
                    // dim records that the list has emptied once; the relayout on refill happens
                    // only after that.
                    dim = left_scroll.getPreferredSize();
                    left_scroll.doLayout();
                }
                else if (att_jlist.getModel().getSize() > 0
                    && !add_jbutton.isEnabled()) {

                    add_jbutton.setEnabled(true);
                    if (dim != null) {
                        left_scroll.doLayout();
                    }
                }
            }
        });

        left_scroll = new JScrollPane(att_jlist);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridy = 0;
        gbl.setConstraints(left_scroll, gbc);
        jpanel.add("Center", left_scroll);

        // The list listener refers to this button, which is safe because the listener only fires
        // after construction has finished.
        add_jbutton= new JButton(XMLEditorResources.getResourceString(
                                    myLoc, "attributeframe.addbutton"));
        add_jbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {

                // Moves every selected name from the list into rows on the right.
                addAttDef();
            }
        });

        gbc.gridy = 1;
        gbl.setConstraints(add_jbutton, gbc);
        jpanel.add("South", add_jbutton);
        return jpanel;
    }

    /**
     * Starts empty; insertRow fills it. It is wrapped in a scroll pane so that a long set of rows
     * can scroll.
     */
    JScrollPane constructRightPanel(){
        JPanel jpanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        right_jpanel = jpanel; // need this to set up event handlers
        right_gbl = gbl;
        jpanel.setLayout(gbl);
        return new JScrollPane(jpanel);
    }

    JPanel constructButtons() {
        JPanel jpanel = new JPanel();
        ok_jbutton = new JButton(XMLEditorResources.getResourceString(
                                    myLoc, "attributeframe.okbutton"));
        ok_jbutton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                // Clearing first means the rows become the element's whole attribute set: any
                // attribute without a row is dropped from the element.
                getElem().removeAllTagAttributes();
                // Stays -1 when every ID is accepted; if several ID rows are rejected, the last
                // one is kept.
                int bad_row = -1;
                for (int i = 0; i < attNames_vector.size(); i++) {
                    Object value_object = attValues_vector.elementAt(i);
                    String value;
                    // Each editor is one of the two kinds built by setElement and addAttDef: a
                    // combo box for enumerated values, a text field otherwise.
                    if (value_object instanceof JTextField) {
                        value = ((JTextField) value_object).getText();
                    } else {
                        value = (String) ((JComboBox) value_object).
                            getSelectedItem();
                    }
                    // The attribute name is read back from the row's label text.
                    getElem().addTagAttribute(((JLabel)attNames_vector.
                                        elementAt(i)).getText(), value);

                    // declared type 2: ID attribute
                    if (getDTD().getAttributeDeclaration(getElem().getName(),
                        ((JLabel)attNames_vector.elementAt(i)).getText()).
                        getDeclaredType() == 2) {
                            // A rejected ID is reported once all rows are applied, and the
                            // dialog stays open so it can be corrected.
                            try {
                            getIDHandler().setID(elem, value);
                        } catch (IDHandler.BadIDException e) {
                            bad_row = i;
                            }

                    }
                }
                if (bad_row >= 0) {
                    JOptionPane.showMessageDialog(AttributeFrame.this,
                        XMLEditorResources.getResourceString(
                            myLoc, "attributeframe.inusemessage"),
                        XMLEditorResources.getResourceString(
                            myLoc, "attributeframe.inusetitle"),
                        JOptionPane.ERROR_MESSAGE);
                    // Only a text field gets focus and a selection; a rejected combo box row is
                    // reported but not focused.
                    Object bad_field = attValues_vector.elementAt(bad_row);
                    if (bad_field instanceof JTextField) {
                        ((JTextField) bad_field).requestFocus();
                        ((JTextField) bad_field).selectAll();
                    }
                    // Returning skips the hide and reset below, so the rows stay for correction
                    // while the element already holds the written values.
                    return;
                }
                // Hide first and then reset, so the next setElement starts from empty vectors and
                // an empty grid.
                setVisible(false);
                reset();
            }
        });
        jpanel.add(ok_jbutton);
        cancel_jbutton = new JButton(XMLEditorResources.getResourceString(
                                    myLoc, "attributeframe.cancelbutton"));
        // Nothing has been written to the element before OK, so cancelling only discards the rows.
        cancel_jbutton.addActionListener(new java.awt.event.ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent event) {
                setVisible(false);
                reset();
            }
        });

        jpanel.add(cancel_jbutton);
        return jpanel;
    }

    /**
     * Only the title and the three fixed buttons are relabelled; delete and required labels in
     * existing rows keep their text until the next setElement rebuilds them.
     */
    public void localeChanged(LocaleChangeEvent event) {
        myLoc = event.getNewLocale();
        setTitle(XMLEditorResources.getResourceString(
                        myLoc, "attributeframe.dialogtitle"));
        add_jbutton.setText(XMLEditorResources.getResourceString(
            myLoc, "attributeframe.addbutton"));
        ok_jbutton.setText(XMLEditorResources.getResourceString(
            myLoc, "attributeframe.okbutton"));
        cancel_jbutton.setText(XMLEditorResources.getResourceString(
            myLoc, "attributeframe.cancelbutton"));
    }

    /**
     * For each selected name, builds a row from its declaration, inserts it at its DTD position
     * among the rows, marks it ADDED_LIST and removes it from the left list. ID values typed into
     * rows added here are checked only when OK calls setID.
     */
    void addAttDef() {
        Object [] obj_array = att_jlist.getSelectedValues();

        for (int i = 0; i < obj_array.length; i++) {
            // Slot 0 holds the label, slot 1 the editor, slot 2 the delete button or required
            // label, which is the layout insertRow expects.
            Object [] obj_array1 = new Object [3];
            obj_array1[0] = new JLabel((String)obj_array[i]);
            AttDef attdef = getDTD().getAttributeDeclaration(getElem().getName(),
                                    (String) obj_array[i]);
            // Declared type 10 lists its allowed values in the AttDef itself, and these become the
            // combo box items.
            if (attdef.getDeclaredType() == 10) {
                // attribute can take only a certain type of value
                // build a combo box
                Object [] values_obj = new Object[attdef.size()];
                for (int j = 0; j < attdef.size(); j++) {
                    values_obj[j] = attdef.elementAt(j);
                }
                obj_array1[1] = new JComboBox(values_obj);
                // Default type -1 preselects the declared default; otherwise the combo box keeps
                // its first item selected, as a JComboBox built from a non-empty array does.
                if (attdef.getDefaultType() == -1) {
                    ((JComboBox) obj_array1[1]).setSelectedItem(
                            attdef.getDefaultStringValue());
                }
            } else {
                obj_array1[1] = new JTextField(15);
                // Default types -1 and 1 prefill the declared default, and type 1 is also made
                // read-only just below.
                if (attdef.getDefaultType() == -1
                    || attdef.getDefaultType() == 1) {

                    ((JTextField) obj_array1[1]).setText(
                        attdef.getDefaultStringValue());
                }
                if (attdef.getDefaultType() == 1) {
                    ((JTextField) obj_array1[1]).setEditable(false);
                }
            }

            // Default type 2 gets a required marker instead of a delete button, so that row cannot
            // be removed from the dialog.
            if (attdef.getDefaultType() == 2) {
                obj_array1[2] =
                    new JLabel(XMLEditorResources.getResourceString(
                        myLoc, "attributeframe.requiredlabel"));
            } else {
                // else offer to delete attribute
                JButton del_button = new JButton(
                    XMLEditorResources.getResourceString(
                        myLoc, "attributeframe.deletebutton"));
                del_button.addActionListener(
                        new java.awt.event.ActionListener() {

                    public void actionPerformed(
                        java.awt.event.ActionEvent event) {
                        // The row is found by button identity because its index shifts as other
                        // rows are inserted and removed.
                        int index = buttons_vector.indexOf(
                            (JButton)event.getSource());

                        String attr_to_return = ((JLabel)
                            attNames_vector.elementAt(index)).getText();

                        ((DefaultListModel) att_jlist.getModel()).
                            insertElementAt(attr_to_return,
                                findIndex(ADD_LIST, attr_to_return));
                        // The list insert above ran findIndex while location still marked this
                        // name ADDED_LIST. That is harmless, because findIndex returns at the name
                        // before counting its own marker.
                        removeRow(index);
                        location.setElementAt(ADD_LIST,
                            attributes.indexOf(attr_to_return));
                    }
                });
                obj_array1[2] = del_button;
            }
            // For example, with attributes [a, b, c] marked [ADDED, ADD, ADD], adding c gives
            // findIndex 1, so c's row goes after a's.
            insertRow(findIndex(ADDED_LIST, (String)obj_array[i]), obj_array1);
            // Updated inside the loop so the next selected name counts this one as a row. Removing
            // the last name from the list fires the listener, which disables Add.
            location.setElementAt(ADDED_LIST, attributes.indexOf(obj_array[i]));
            ((DefaultListModel) att_jlist.getModel()).removeElement
                (obj_array[i]);
        }
    }

    /**
     * Emptying a non-empty list fires intervalRemoved, which disables Add through the list
     * listener.
     */
    void reset() {
        attNames_vector.removeAllElements();
        attValues_vector.removeAllElements();
        buttons_vector.removeAllElements();
        attributes.removeAllElements();
        location.removeAllElements();

        right_jpanel.removeAll();
        ((DefaultListModel) att_jlist.getModel()).removeAllElements();
    }

    public void setElement(XMLAbstractDocument.TagElement elem) {
        reset();
        setTitle(XMLEditorResources.getResourceString(
            myLoc, "attributeframe.dialogtitle") + ": " + elem.getName());
        // Declarations come from the editor kit's DTD, looked up by the element's name.
        Enumeration attdecls = getDTD().getAttributeDeclarations(elem.getName());
        while (attdecls.hasMoreElements()) {

            // new att details
            Object [] obj_array = new Object[3];

            AttDef attdef = (AttDef) attdecls.nextElement();
            // Recorded for every declaration, set or not, so attributes and location stay parallel
            // and in DTD order.
            attributes.addElement(attdef.getName());
            if (elem.isTagAttributeDefined(attdef.getName())) {

                obj_array[0] = new JLabel(attdef.getName());

                // The combo box preselects the element's current value.
                if (attdef.getDeclaredType() == 10) {
                    // attribute can take only a certain type of value
                    // build a combo box
                    Object [] values_obj = new Object[attdef.size()];
                    for (int j = 0; j < attdef.size(); j++) {
                        values_obj[j] = attdef.elementAt(j);
                    }
                    obj_array[1] = new JComboBox(values_obj);
                    ((JComboBox) obj_array[1]).setSelectedItem(
                            elem.getTagAttribute(attdef.getName()));

                } else {
                    // a text field would do
                    obj_array[1] = new JTextField(15);
                    ((JTextField) obj_array[1]).setText(elem.getTagAttribute(
                                                        attdef.getName()));
                    // Default type 1 stays read-only, the same as rows built by addAttDef.
                    if (attdef.getDefaultType() == 1) {
                        ((JTextField) obj_array[1]).setEditable(false);
                    }
                    // For declared type 2, a focus check warns about an ID that another element
                    // already holds before OK is pressed.
                    if (attdef.getDeclaredType() == 2) {
                        ((JTextField) obj_array[1]).addFocusListener(
                                            new FocusListener() {
                            public void focusGained(FocusEvent event) {
                            }

                            public void focusLost(FocusEvent event) {
                                IDHandler idhandler = getIDHandler();
                                JTextField jtextfield =
                                    (JTextField) event.getSource();
                                String idText = jtextfield.getText();
                                // A taken ID is accepted when its owner is this element, so
                                // leaving its own unchanged ID raises no warning.
                                if (!idhandler.isFreeID(idText)) {
                                    // maybe we changed the ID to the ID
                                    // that's currently set
                                    if (idhandler.getElementForID(idText)
                                        != getElem()) {

                                        // its really a duplicate
                                        JOptionPane.showMessageDialog(
                                            AttributeFrame.this,
                                            XMLEditorResources.
                                                getResourceString(
                                                    myLoc,
                                                    "attributeframe.inusemessage"),
                                            XMLEditorResources.
                                                getResourceString(
                                                    myLoc,
                                                    "attributeframe.inusetitle"),
                                            JOptionPane.ERROR_MESSAGE);
                                        jtextfield.requestFocus();
                                        // to help the user resolve it
                                        jtextfield.selectAll();
                                    }
                                }
                            }
                        });
                    }
                }
                // Required attributes get a marker and no delete button, the same rule addAttDef
                // applies.
                if (attdef.getDefaultType() == 2) {
                    obj_array[2] =
                    new JLabel(XMLEditorResources.getResourceString(
                        myLoc, "attributeframe.requiredlabel"));
                } else {
                // else offer to delete attribute
                    JButton del_button = new JButton(
                        XMLEditorResources.getResourceString(
                            myLoc, "attributeframe.deletebutton"));
                    // Same delete behaviour as the handler built in addAttDef: return the name to
                    // the list in DTD order, drop the row and mark it ADD_LIST.
                    del_button.addActionListener(
                            new java.awt.event.ActionListener() {

                        public void actionPerformed(
                            java.awt.event.ActionEvent event) {
                            int index = buttons_vector.indexOf(
                                (JButton)event.getSource());

                            String attr_to_return = ((JLabel)
                                attNames_vector.elementAt(index)).getText();

                            ((DefaultListModel) att_jlist.getModel()).
                                insertElementAt(attr_to_return,
                                    findIndex(ADD_LIST, attr_to_return));
                            removeRow(index);
                            location.setElementAt(ADD_LIST,
                                attributes.indexOf(attr_to_return));
                        }
                    });
                    obj_array[2] = del_button;
                }
                // Rows are appended in DTD order, so their order already matches what findIndex
                // computes, and inserting at size() shifts no existing row.
                insertRow(attNames_vector.size(), obj_array);
                location.addElement(ADDED_LIST);
            } else {
                // Adding to the list fires the listener, which enables Add if it was disabled.
                location.addElement(ADD_LIST);
                ((DefaultListModel) att_jlist.getModel()).addElement(
                                                            attdef.getName());
            }
        }
        // reset fires a removal event only if the list had names, so when it was already empty and
        // stays empty, Add is disabled here instead.
        if (att_jlist.getModel().getSize() == 0) {
            add_jbutton.setEnabled(false);
        }
        // Assigned last; the focus and delete handlers built above read it through getElem only
        // when they fire later.
        this.elem = elem;
    }

    /**
     * Counts how many names before str in DTD order are marked with list, which is str's insertion
     * index on that side. For example, attributes [a, b, c] with location [ADDED, ADD, ADDED]
     * gives findIndex(ADDED_LIST, "c") = 1.
     */
    int findIndex(Integer list, String str) {
        int index = 0;
        for (int i = 0; i < location.size(); i++) {
            // Both tests compare references: str must be the same String instance held in
            // attributes, and the marker the same Integer instance.
            if (attributes.elementAt(i) == str) {
                return index;
            }
            if (location.elementAt(i) == list) {
                index++;
            }
        }
        // When str is not found, the result is the count of all entries on that side, which places
        // it at the end.
        return index;
    }

    public XMLAbstractDocument.TagElement getElem() {
        return elem;
    }

    IDHandler getIDHandler() {
        // The cast requires the element's document to be an XMLDocument.
        return ((XMLDocument) elem.getDocument()).getIDHandler();
    }

    XMLDTD getDTD() {
        // Uses the editor kit's current document, not the document that elem belongs to.
        return editorkit.getDoc().getDTD();
    }

    void removeRow(int rownum) {

        right_gbl.removeLayoutComponent((Component) attNames_vector.
                                        elementAt(rownum));
        right_gbl.removeLayoutComponent((Component) attValues_vector.
                                        elementAt(rownum));
        right_gbl.removeLayoutComponent((Component) buttons_vector.
                                        elementAt(rownum));

        right_jpanel.remove((Component) attNames_vector.elementAt(rownum));
        right_jpanel.remove((Component) attValues_vector.elementAt(rownum));
        right_jpanel.remove((Component) buttons_vector.elementAt(rownum));

        attNames_vector.removeElementAt(rownum);
        attValues_vector.removeElementAt(rownum);
        buttons_vector.removeElementAt(rownum);

        // must now update gridy positions for grid bag stuff
        GridBagConstraints gbc;
        // Rows after the removed one move up by one, keeping gridy equal to the row index that
        // insertRow's arithmetic relies on.
        for (int i = rownum; i < attNames_vector.size(); i++) {

            gbc = right_gbl.getConstraints((Component) attNames_vector.
                                            elementAt(i));
            gbc.gridy -= 1;
            right_gbl.setConstraints((Component) attNames_vector.elementAt(i),
                                        gbc);
            gbc = right_gbl.getConstraints((Component) attValues_vector.
                                            elementAt(i));
            gbc.gridy -= 1;
            right_gbl.setConstraints((Component) attValues_vector.elementAt(i),
                                        gbc);
            gbc = right_gbl.getConstraints((Component) buttons_vector.
                                            elementAt(i));
            gbc.gridy -= 1;
            right_gbl.setConstraints((Component) buttons_vector.elementAt(i),
                                        gbc);

        }

        // Revalidate so the grid bag lays out the shifted rows again, then repaint.
        right_jpanel.revalidate();
        right_jpanel.repaint();
    }

    /**
     * For example, with rows at gridy 0 to 2, inserting at 1 moves the old rows 1 and 2 to gridy 2
     * and 3 and places the new row at gridy 1.
     */
    void insertRow(int row, Object [] obj_array) {
        attNames_vector.insertElementAt(obj_array[0], row);
        attValues_vector.insertElementAt(obj_array[1], row);
        buttons_vector.insertElementAt(obj_array[2], row);

        GridBagConstraints gbc = null;
        // must now update gridy positions for grid bag stuff
        for (int i = row; i < attNames_vector.size(); i++) {
            gbc = right_gbl.getConstraints((Component) attNames_vector.
                                            elementAt(i));
            gbc.gridy += 1;
            right_gbl.setConstraints((Component) attNames_vector.elementAt(i),
                                            gbc);
            gbc = right_gbl.getConstraints((Component) attValues_vector.
                                            elementAt(i));
            gbc.gridy += 1;
            right_gbl.setConstraints((Component) attValues_vector.elementAt(i),
                                            gbc);
            gbc = right_gbl.getConstraints((Component) buttons_vector.
                                            elementAt(i));
            gbc.gridy += 1;
            right_gbl.setConstraints((Component) buttons_vector.elementAt(i),
                                            gbc);

        }
        if (gbc == null) {
            gbc = new GridBagConstraints();
        }
        // Reuses the constraints copied from the last row, overwriting gridy, gridx and anchor.
        // setConstraints stores a copy, so one object can serve all three columns.
        gbc.gridy = row;
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        right_gbl.setConstraints((Component) attNames_vector.elementAt(row),
                                        gbc);
        gbc.gridx++;
        gbc.anchor = GridBagConstraints.EAST;
        right_gbl.setConstraints((Component) attValues_vector.elementAt(row),
                                        gbc);
        gbc.gridx++;
        right_gbl.setConstraints((Component) buttons_vector.elementAt(row),
                                        gbc);

        // Constraints are registered before the components are added, so the layout finds them
        // when it places the row.
        right_jpanel.add((Component) attNames_vector.elementAt(row));
        right_jpanel.add((Component) attValues_vector.elementAt(row));
        right_jpanel.add((Component) buttons_vector.elementAt(row));

        right_jpanel.revalidate();
        right_jpanel.repaint();
    }


    /**
     * Builds the list, grid and button areas; the grid stays empty until setElement fills it.
     */
    public AttributeFrame(XMLEditorKit ek, Frame frame, boolean modal) {

        super(frame , XMLEditorResources.getResourceString(
                        myLoc, "attributeframe.dialogtitle"), modal);

        editorkit = ek;

        getContentPane().setLayout(new BorderLayout());

        getContentPane().add("West", constructLeftPanel());
        getContentPane().add("Center", constructRightPanel());
        getContentPane().add("South", constructButtons());

    }
}
