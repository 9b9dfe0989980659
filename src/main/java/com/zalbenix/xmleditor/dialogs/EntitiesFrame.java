/*
 * Lets the user view, add, delete and edit entity declarations taken from an EntityHandler, and
 * writes the accepted changes back to that handler when OK is pressed. addEntities and
 * addNotations load the data, and each declaration becomes an EntityInfo kept in the entities
 * table. The visible list shows entries not marked deleted, and hides DTD-flagged ones unless the
 * View item is checked. Selecting a row first copies the previously shown entry's field edits into
 * its EntityInfo through preserveCurrentValues, then loads the new entry into the fields.
 * Deletions only set a flag; OK validates every remaining entry, then commitChanges adds, modifies
 * or removes declarations in the handler.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.EntityHandler;
import com.zalbenix.xmleditor.model.NotationHandler;
import com.zalbenix.xmleditor.utils.XMLEditorResources;
import com.zalbenix.xmleditor.xml.XMLEntityDecl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog that handles its own menu items and radio buttons through actionPerformed and relabels
 * itself when the locale changes.
 */
public class EntitiesFrame extends JDialog implements ActionListener, LocaleChangeListener {

    /**
     * Static, so a locale set by localeChanged on one instance is also used by every instance
     * built or relabelled afterwards.
     */
    private static Locale myLoc = Locale.getDefault();

    /**
     * actionPerformed matches these commands by identity, which holds because each component is
     * given the very same constant string object.
     */
    private final String CMD_INTERNAL= "internal";
    private final String CMD_EXTERNAL= "external";
    private final String CMD_ADD= "add";
    private final String CMD_DEL= "delete";
    private final String CMD_REN= "rename";
    private final String CMD_SHOWDTD= "showdtd";

    JPanel left_jpanel; // contains the list of entities
    JPanel right_jpanel; // contains the radio buttons and stuff
    JScrollPane left_scroll;
    GridBagLayout right_gbl;
    JList ent_jlist ;
    /**
     * Maps each EntityInfo to itself; EntityInfo declares no equals or hashCode, so keys are
     * distinct objects and enumeration follows the table's order, not the load order.
     */
    Hashtable entities;

    JMenuBar mb;

    JButton ok_jbutton,cancel_jbutton;
    JLabel valueLabel,publicLabel,systemLabel,notationLabel;


    /**
     * Pool of EntityInfo objects reused across reloads; infoIndex counts how many have been handed
     * out since the last addEntities, and slots past it are free to reinitialize.
     */
    Vector infos = new Vector();
    int infoIndex;

    DefaultListModel ent_listmodel;

    JCheckBoxMenuItem show_mi;
    JRadioButton internalF, externalF;
    JTextField nameF,valueF,publicF,systemF;
    JComboBox notationCF;
    JRadioButton dtd_radiobutton;

    EntityHandler entityHandler;
    /**
     * Entry whose values the right-hand fields currently show, or null when nothing is selected;
     * preserveCurrentValues writes field edits back into it.
     */
    EntityInfo currentEntityInfo;
    NotationHandler notationHandler;


    /**
     * Fixed floor of 450 by 220 pixels, whatever the content.
     */
    public Dimension getMinimumSize() {
        return new Dimension(450,220);
    }

    /**
     * Builds the Edit and View menus with the current locale's labels; localeChanged calls it
     * again after removing the old bar.
     */
    protected void createMenubar() {
        mb = new JMenuBar();
        getContentPane().add( "North",mb);

        JMenu editMenu= new JMenu(XMLEditorResources.getResourceString(myLoc, "entitiesframe.editmenulabel"));
        mb.add(editMenu);
        JMenuItem addMI= new JMenuItem(XMLEditorResources.getResourceString(myLoc,"entitiesframe.menuaddlabel"));
        addMI.setActionCommand(CMD_ADD);
        addMI.addActionListener(this);
        JMenuItem delMI= new JMenuItem(XMLEditorResources.getResourceString(myLoc, "entitiesframe.menudellabel"));
        delMI.setActionCommand(CMD_DEL);
        delMI.addActionListener(this);
        editMenu.add(addMI);
        editMenu.add(delMI);

        JMenu viewMenu= new JMenu(XMLEditorResources.getResourceString(myLoc, "entitiesframe.viewmenulabel"));
        mb.add(viewMenu);
        // On the first build show_mi is still null, so the item starts checked; on a rebuild the
        // new item inherits the old item's checked state.
        show_mi= new JCheckBoxMenuItem(XMLEditorResources.getResourceString(myLoc, "entitiesframe.menushowlabel"),
            show_mi == null || show_mi.isSelected());
        show_mi.setActionCommand(CMD_SHOWDTD);
        show_mi.addActionListener(this);
        viewMenu.add(show_mi);
    }


    JPanel constructLeftPanel() {
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        ent_jlist= new JList();
        ent_jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The prototype fixes the cell size from this string's width, so the list width doesn't
        // depend on the entity names.
        ent_jlist.setPrototypeCellValue("1234567890");
        left_scroll = new JScrollPane(ent_jlist);
        left_scroll.setBorder( BorderFactory.createEtchedBorder()) ;

        ent_listmodel= new DefaultListModel();

        ent_jlist.setModel(ent_listmodel);
        // Any change to the model leads to a layout pass on the scroll pane.
        ent_jlist.getModel().addListDataListener(new ListDataListener() {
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
            // An empty model records the preferred size and relays out; later non-empty changes
            // relay out only once such a size has been recorded.
            void updateAddState() {
                if(ent_jlist.getModel().getSize()==0) {
                    dim= left_scroll.getPreferredSize();
                    left_scroll.doLayout();
                } else if(ent_jlist.getModel().getSize()>0 && dim!=null) {
                    left_scroll.doLayout();
                }
            }
        });

        ent_jlist.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged (ListSelectionEvent e) {
                // Only the final event of a selection gesture is handled.
                if(e.getValueIsAdjusting()) return;

                JList jl= (JList)e.getSource();
                if(!jl.isSelectionEmpty()) {
                    // At this point currentEntityInfo still names the previously shown entry and
                    // the fields still hold its edits, so those edits are saved before the new
                    // selection is loaded.
                    preserveCurrentValues();
                }
                // Clears and disables the fields when nothing is selected.
                resyncCurrentEntityInfo();

            }
        });


        gbc.fill= GridBagConstraints.BOTH;
        gbc.gridy= 0;
        gbl.setConstraints(left_scroll,gbc);

        left_jpanel = new JPanel(new BorderLayout());
        left_jpanel.add("Center",left_scroll);
        return left_jpanel;
    }


    /**
     * Builds the internal/external radio pair, a DTD indicator and the labelled value, public ID,
     * system ID and notation inputs; which inputs are enabled follows the chosen radio button.
     */
    JPanel constructRightPanel() {
        right_jpanel = new JPanel();
        right_jpanel.setLayout(new BorderLayout());

        internalF= new JRadioButton(XMLEditorResources.getResourceString(myLoc, "entitiesframe.internallabel"));
        internalF.setActionCommand(CMD_INTERNAL);
        internalF.setSelected(true);
        externalF= new JRadioButton(XMLEditorResources.getResourceString(myLoc, "entitiesframe.externallabel"));
        externalF.setActionCommand(CMD_EXTERNAL);
        ButtonGroup rg= new ButtonGroup();
        rg.add(internalF);
        rg.add(externalF);
        internalF.addActionListener(this);
        externalF.addActionListener(this);

        JPanel rp2 = new JPanel();
        rp2.setLayout(new FlowLayout());
        rp2.setBorder( BorderFactory.createEtchedBorder()) ;
        rp2.add(internalF);
        rp2.add(externalF);
        dtd_radiobutton= new JRadioButton("DTD");
        // Disabled so the user can't toggle it; setFieldsForEntity uses it to show whether the
        // shown entry is DTD-flagged.
        dtd_radiobutton.setEnabled(false);
        rp2.add(dtd_radiobutton);
        right_jpanel.add( rp2, "North");

        JPanel rp3= new JPanel();
        // Labels in rp3 and inputs in rp4 use one-column grids with four rows each, so each label
        // lines up with its input row by row.
        rp3.setLayout(new GridLayout(0,1));
        valueLabel= new JLabel(XMLEditorResources.getResourceString(myLoc, "entitiesframe.valuelabel"));
        rp3.add(valueLabel);
        publicLabel= new JLabel(XMLEditorResources.getResourceString(myLoc, "entitiesframe.publiclabel"));
        rp3.add(publicLabel);
        systemLabel= new JLabel(XMLEditorResources.getResourceString(myLoc, "entitiesframe.systemlabel"));
        rp3.add(systemLabel);
        notationLabel= new JLabel(XMLEditorResources.getResourceString(myLoc, "entitiesframe.notationlabel"));
        rp3.add(notationLabel);

        JPanel rp4= new JPanel();
        rp4.setLayout(new GridLayout(0,1));
        valueF= new JTextField();
        rp4.add(valueF);
        publicF= new JTextField();
        rp4.add(publicF);
        systemF= new JTextField();
        rp4.add(systemF);
        notationCF= new JComboBox();
        rp4.add(notationCF);

        JPanel rp5= new JPanel();
        rp5.setBorder( BorderFactory.createEtchedBorder()) ;
        rp5.setLayout(new BorderLayout());
        rp5.add(rp3,"West");
        rp5.add(rp4,"Center");

        right_jpanel.add( rp5, "Center");
        right_jpanel.setPreferredSize(new Dimension(250,150));
        return right_jpanel;
    }

    JPanel constructButtons() {
        JPanel jp= new JPanel();

        ok_jbutton=new JButton(XMLEditorResources.getResourceString(myLoc, "entitiesframe.okbutton"));
        ok_jbutton.addActionListener(new ActionListener () {
            public void actionPerformed(ActionEvent e)  {
                // Pending edits of the shown entry go into its EntityInfo first so the check and
                // the commit see them; if any entry fails the check the dialog stays open.
                preserveCurrentValues();
                if(!checkValuesForCommit()) return;
                commitChanges();
                currentEntityInfo=null;
                setVisible(false);
            }
        });
        jp.add(ok_jbutton);
        cancel_jbutton= new JButton(XMLEditorResources.getResourceString(myLoc, "entitiesframe.cancelbutton"));
        cancel_jbutton.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent event) {
                // Edits already copied into EntityInfo objects stay in entities until the next
                // addEntities call clears the table.
                currentEntityInfo= null;
                setVisible(false);
            }
        });
        jp.add(cancel_jbutton);

        return jp;
    }


    /**
     * Reloads every visible text for the new locale; the menu bar is rebuilt rather than
     * relabelled, keeping the View check state.
     */
    public void localeChanged(LocaleChangeEvent lce){
        myLoc= lce.getNewLocale();
        setTitle(XMLEditorResources.getResourceString(myLoc, "entitiesframe.dialogtitle"));
        ok_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.okbutton"));
        cancel_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.cancelbutton"));
        internalF.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.internallabel"));
        externalF.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.externallabel"));
        valueLabel.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.valuelabel"));
        publicLabel.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.publiclabel"));
        systemLabel.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.systemlabel"));
        notationLabel.setText(XMLEditorResources.getResourceString(myLoc, "entitiesframe.notationlabel"));

        if (mb !=null) {
            getContentPane().remove(mb);
        }
        createMenubar();
    }


    /**
     * External entries enable public ID, system ID and notation and disable the value field;
     * internal entries get the reverse.
     */
    private void setFieldsForEntity(EntityInfo ee) {
        dtd_radiobutton.setSelected(ee.isDTD());
        internalF.setEnabled(true);
        externalF.setEnabled(true);

        if(ee.isExternal()){
            valueF.setEnabled(false);
            notationCF.setEnabled(true);
            publicF.setEnabled(true);
            systemF.setEnabled(true);
        } else {
            valueF.setEnabled(true);
            notationCF.setEnabled(false);
            publicF.setEnabled(false);
            systemF.setEnabled(false);
        }

        if(ee.isExternal()){
            internalF.setSelected(false);
            externalF.setSelected(true);
        }
        else {
            internalF.setSelected(true);
            externalF.setSelected(false);
        }
        valueF.setText(ee.getValue()) ;
        publicF.setText(ee.getPublicId());
        systemF.setText(ee.getSystemId());
        // The combo is not made editable, so a notation name that isn't one of its items leaves
        // the current combo selection as it was.
        notationCF.setSelectedItem(ee.getNotationName());

    }

    // disable all elements
    protected void disableAll() {
        externalF.setEnabled(false);
        internalF.setEnabled(false);
        notationCF.setEnabled(false);
        valueF.setEnabled(false);
        systemF.setEnabled(false);
        publicF.setEnabled(false);

    }

    /**
     * Index 0 is the empty item that addNotations always adds first, so the combo must have been
     * filled before this runs.
     */
    protected void clearAll() {
        dtd_radiobutton.setSelected(false);
        notationCF.setSelectedIndex(0);
        valueF.setText(null);
        systemF.setText(null);
        publicF.setText(null);
    }


    /**
     * Internal declarations get isDTD false and external ones isDTD true. EntityInfo objects come
     * from infos in order, so the first load allocates and later loads reinitialize; three
     * internal and two external declarations, for example, use slots 0 to 4 and leave infoIndex at
     * 5.
     */
    public void addEntities(EntityHandler eh) {
        entityHandler= eh;
        // Clearing drops entries created, edited or deleted in an earlier session.
        entities.clear();
        infoIndex=0;

        Enumeration e= entityHandler.getInternalEntities();
        while(e.hasMoreElements()) {
            XMLEntityDecl ee= (XMLEntityDecl)e.nextElement();
            EntityInfo ei;
            if(infoIndex<infos.size()) {
                ei = (EntityInfo)infos.elementAt(infoIndex);
                ei.init(ee,false);
            } else {
                ei = new EntityInfo(ee,false);
                infos.addElement(ei);
            }
            infoIndex++;
            entities.put(ei,ei);

        }
        Enumeration e2= entityHandler.getExternalEntities();
        while(e2.hasMoreElements()) {
            XMLEntityDecl ee2= (XMLEntityDecl)e2.nextElement();
            EntityInfo ei;
            if(infoIndex<infos.size()) {
                ei = (EntityInfo)infos.elementAt(infoIndex);
                ei.init(ee2,true);

            } else {
                ei = new EntityInfo(ee2,true);
                infos.addElement(ei);
            }
            infoIndex++;

            entities.put(ei,ei);
        }
        refillEntitiesList();
    }

    /**
     * Refills the notation choices from the handler, replacing any earlier ones.
     */
    public void addNotations(NotationHandler nh) {
        notationHandler= nh;
        if(notationCF.getItemCount() >0) {
            notationCF.removeAllItems();
        }
        // The leading empty item stands for no notation; fillEntityInfo turns it back into null.
        notationCF.addItem("");

        Enumeration e= notationHandler.getNotations();
        while(e.hasMoreElements()) {
            String name= (String)e.nextElement();
            notationCF.addItem(name);

        }
    }

    /**
     * Skips deleted entries and, while the View item is unchecked, DTD-flagged ones, then selects
     * the first row if there is one and syncs the fields.
     */
    private void refillEntitiesList() {
        ent_listmodel.removeAllElements();
        EntityInfo ee;

        Enumeration e=entities.elements();
        while(e.hasMoreElements()) {
            ee= (EntityInfo)e.nextElement();
            if(show_mi.isSelected()) {
                if(!ee.isDeleted()) ent_listmodel.addElement(ee);
                continue;
            }
            if(!ee.isDeleted() && !ee.isDTD()) ent_listmodel.addElement(ee);
        }
        if(ent_listmodel.getSize() !=0) {
            ent_jlist.setSelectedValue(ent_listmodel.firstElement(),true);
        }
        resyncCurrentEntityInfo();
    }


    /**
     * Only changes which inputs are editable; the entry itself is updated later through
     * fillEntityInfo.
     */
    private void setInternal(boolean f) {
        valueF.setEnabled(f);
        notationCF.setEnabled(!f);
        publicF.setEnabled(!f);
        systemF.setEnabled(!f);

    }

    public void actionPerformed(ActionEvent e) {
        String cmd= e.getActionCommand();

        if(cmd == CMD_INTERNAL) {
            setInternal(true);
        } else if (cmd == CMD_EXTERNAL) {
            setInternal(false);
        } else if(cmd == CMD_ADD) {
            addANewEntity();
        } else if(cmd == CMD_DEL) {
            deleteEntity();
        } else if (cmd == CMD_REN) {
            renameEntity();
        } else if (cmd == CMD_SHOWDTD) {
            // The shown entry's edits are saved before the rebuild, because the rebuild changes
            // the selection and reloads the fields.
            preserveCurrentValues();
            refillEntitiesList();
        }
    }

    /**
     * Returns the first non-DTD entry with this name in the table's enumeration order, including
     * one marked deleted, or null.
     */
    public EntityInfo getInDocumentEntityInfoByName(String name) {
        Enumeration e= entities.elements();
        EntityInfo ee;
        while(e.hasMoreElements()) {
            ee= (EntityInfo)e.nextElement();
            if(ee.getNodeName().equals(name) && !ee.isDTD()) return ee;
        }
        return null;
    }

    /**
     * Same lookup, limited to DTD-flagged entries.
     */
    public EntityInfo getInDTDEntityInfoByName(String name) {
        Enumeration e= entities.elements();
        EntityInfo ee;
        while(e.hasMoreElements()) {
            ee= (EntityInfo)e.nextElement();
            if(ee.getNodeName().equals(name) && ee.isDTD()) return ee;
        }
        return null;
    }

    protected void addANewEntity() {
        String name= JOptionPane.showInputDialog(this.getContentPane(), XMLEditorResources.getResourceString(myLoc, "entitiesframe.addentity.question"), XMLEditorResources.getResourceString(myLoc, "entitiesframe.addentity.title"), JOptionPane.QUESTION_MESSAGE);

        // Cancelling the prompt returns null and nothing happens.
        if(name==null) return;

        if(name.equals("")) {
            JOptionPane.showMessageDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.addentity.noname"));
            return;
        }

        EntityInfo ein;
        ein= getInDocumentEntityInfoByName(name);
        // A deleted document entry with that name is revived rather than creating a second one; a
        // live one is reported as already existing.
        if(ein!=null) {
            // check for deleted entity
            if(ein.isDeleted()) {
                preserveCurrentValues();
                ein.setDeleted(false);
                ent_listmodel.addElement(ein);
                ent_jlist.setSelectedValue(ein,true);
                resyncCurrentEntityInfo();
                return;
            }

            JOptionPane.showMessageDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.addentity.exists"));
            return;
        }

        // A name that exists only as a DTD entry becomes a new document entry once the user agrees
        // to override it.
        ein= getInDTDEntityInfoByName(name);
        if(ein !=null) {
            if(JOptionPane.showConfirmDialog(this.getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "entitiesframe.addoverrideentity.question")+": "+ein.getNodeName(),
                    XMLEditorResources.getResourceString(myLoc, "entitiesframe.addoverrideentity.title"),
                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
                preserveCurrentValues();
                createNewEntityInfo(name);
            }
        } else {
            preserveCurrentValues();
            createNewEntityInfo(name);
        }
    }

    /**
     * Takes the next pooled EntityInfo or allocates one, marks it new and dirty, adds it to the
     * table and the list, and selects it.
     */
    private EntityInfo createNewEntityInfo(String nodeName) {
        EntityInfo ei;
        if(infoIndex<infos.size()) {
            ei = (EntityInfo)infos.elementAt(infoIndex);
            ei.init(nodeName);
        } else {
            ei = new EntityInfo(nodeName);
            infos.addElement(ei);
        }
        infoIndex++;

        entities.put(ei,ei);
        ent_listmodel.addElement(ei);
        ent_jlist.setSelectedValue(ei,true);
        resyncCurrentEntityInfo();
        return ei;

    }

    /**
     * Deletion only sets the deleted flag and removes the row; the handler is changed in
     * commitChanges. DTD-flagged entries can't be deleted.
     */
    protected void deleteEntity() {
        EntityInfo ein= getSelectedEntity();
        if(ein== null) {
            JOptionPane.showMessageDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.select.one"));
            return;
        }

        if(ein.isDTD()) {
            JOptionPane.showMessageDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.dtddeletion.disallowed"));
            return;
        }

        // A document entry whose name the handler reports as external gets an override
        // confirmation instead of the removability check.
        if(!ein.isDTD() && entityHandler.isExternalEntity(ein.getNodeName())) {
            if(JOptionPane.showConfirmDialog(this.getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "entitiesframe.overrideentity.question")+": "+ein.getNodeName(),
                    XMLEditorResources.getResourceString(myLoc, "entitiesframe.overrideentity.title"),
                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
                ein.setDeleted(true);
                ent_listmodel.removeElement(ein);
                // and reset the selection ...
                if(ent_listmodel.getSize() !=0) {
                    ent_jlist.setSelectedValue(ent_listmodel.firstElement(),true);
                    resyncCurrentEntityInfo();
                }
            }
            return;
        }
        // if this entity is not on the list of our new additions
        // then its existance depends its presence in the list of removable entities
        if(!ein.isNew() && !entityHandler.isRemovableEntity(ein.getNodeName())){
            JOptionPane.showMessageDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.deletion.disallowed"));
            return;
        }

        // Entries created in this session, or ones the handler reports as removable, reach this
        // confirmation.
        if(JOptionPane.showConfirmDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.delentity.question")+": "+ein.getNodeName(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.delentity.title"),
                JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
            ein.setDeleted(true);
            ent_listmodel.removeElement(ein);
            // and reset the selection ...
            if(ent_listmodel.getSize() !=0) {
                ent_jlist.setSelectedValue(ent_listmodel.firstElement(),true);
                resyncCurrentEntityInfo();
            }
        }
    }

    /**
     * Needs a selected row; without one it only tells the user to pick one.
     */
    protected void renameEntity() {
        EntityInfo ein= getSelectedEntity();
        if(ein== null) {
            JOptionPane.showMessageDialog(this.getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "entitiesframe.select.one"));
            return;
        }
        String s= JOptionPane.showInputDialog(this.getContentPane(),
            XMLEditorResources.getResourceString(myLoc, "entitiesframe.renentity.question")+": "+ein.getNodeName(),
            XMLEditorResources.getResourceString(myLoc, "entitiesframe.renentity.title"),
            JOptionPane.ERROR_MESSAGE);
        if(s==null) return;

        if(s=="") {
            JOptionPane.showMessageDialog(this.getContentPane(),
                "Sorry. renaming of Entities is not implemented yet");
        }
    }

    /**
     * Returns null when no row is selected.
     */
    private EntityInfo getSelectedEntity() {
        if(ent_jlist.isSelectionEmpty()) return null;
        return (EntityInfo)ent_jlist.getSelectedValue();
    }

    /**
     * Points currentEntityInfo at the selected row and loads the fields, or clears and disables
     * the fields and drops currentEntityInfo when nothing is selected.
     */
    private void resyncCurrentEntityInfo() {
        if(ent_jlist.isSelectionEmpty()) {
            clearAll();
            disableAll();
            currentEntityInfo= null;
        } else {
            currentEntityInfo= (EntityInfo)ent_jlist.getSelectedValue();
            setFieldsForEntity(currentEntityInfo);
        }
    }

    /**
     * Turns field edits on a DTD entry into a new document entry with the same name and leaves the
     * DTD entry unchanged; the new entry is new and not DTD-flagged, so commitChanges adds it.
     */
    private void overrideCurrentEntityInfo() {
        EntityInfo ei= new EntityInfo(currentEntityInfo.getNodeName(),valueF.getText(),publicF.getText(),systemF.getText(),(String)notationCF.getSelectedItem());
        entities.put(ei,ei);
        // Sets the external flag from the radio buttons, since this constructor always starts the
        // entry as internal.
        fillEntityInfo(ei);
        // The override is inserted at the DTD entry's index, which pushes the DTD entry down one
        // row; this needs the DTD entry to be in the list.
        int idx= ent_listmodel.indexOf(currentEntityInfo);
        currentEntityInfo= ei;
        ent_listmodel.add(idx,ei);
    }

    /**
     * Stores empty texts and the empty notation item as null; each setter marks the entry dirty
     * even when the value is unchanged.
     */
    private void fillEntityInfo(EntityInfo ci) {
        ci.setExternal(externalF.isSelected()) ;
        ci.setValue(valueF.getText().length()==0? null:valueF.getText());
        ci.setPublicId(publicF.getText().length()==0? null:publicF.getText());
        ci.setSystemId(systemF.getText().length()==0? null:systemF.getText());
        String n= (String)notationCF.getSelectedItem();
        ci.setNotationName(n==null || n.length()==0? null:n);
    }

    /**
     * Does nothing unless some field differs from the shown entry; edits to a non-DTD entry are
     * written straight into it.
     */
    private void preserveCurrentValues() {
        if(!isDirtyCurrentValues()) return;

        // A DTD entry is never edited in place. If a document entry already has its name the edits
        // are refused; otherwise the user may turn them into an override. Refused or declined
        // edits are lost when the fields are reloaded.
        if(currentEntityInfo.isDTD()) {
            if(getInDocumentEntityInfoByName(currentEntityInfo.getNodeName())!=null) {
                JOptionPane.showMessageDialog(getContentPane(),XMLEditorResources.getResourceString(myLoc, "entitiesframe.dtdmodification.disallowed"),"!@#$%^&",JOptionPane.ERROR_MESSAGE);
                return;
            }

            if(JOptionPane.showConfirmDialog(this.getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "entitiesframe.addoverrideentity.question")+": "+currentEntityInfo.getNodeName(),
                    XMLEditorResources.getResourceString(myLoc, "entitiesframe.addoverrideentity.title"),
                    JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
                overrideCurrentEntityInfo();
            }
        } else {
            fillEntityInfo(currentEntityInfo);
        }
    }

    /**
     * Treats null and empty as equal: null against "" is clean, null against "x" is dirty, "x"
     * against "" is dirty, and "x" against "x" is clean.
     */
    private boolean isDirtyValue(String entityValue, String fieldValue) {
        if(entityValue==null ){
            if(fieldValue== null || fieldValue.length()==0) return false;
            return true;
        }
        return !entityValue.equals(fieldValue);
    }


    /**
     * Compares the fields with currentEntityInfo one by one, stops at the first difference and
     * prints it to standard output.
     */
    private boolean isDirtyCurrentValues() {
        if(currentEntityInfo==null) return false;
        if(currentEntityInfo.isExternal()!= externalF.isSelected()){
            System.out.println(currentEntityInfo.getNodeName()+":"+currentEntityInfo.isExternal());
            return true;
        }
        if(isDirtyValue(currentEntityInfo.getValue(),valueF.getText())){
            System.out.println(currentEntityInfo.getNodeName()+":v:"+currentEntityInfo.getValue()+":"+valueF.getText());
            return true;
        }

        if(isDirtyValue(currentEntityInfo.getPublicId(),publicF.getText())){
            System.out.println(currentEntityInfo.getNodeName()+":p:"+currentEntityInfo.getPublicId()+":"+publicF.getText());
            return true;
        }

        if(isDirtyValue(currentEntityInfo.getSystemId(),systemF.getText())){
            System.out.println(currentEntityInfo.getNodeName()+":s:"+currentEntityInfo.getSystemId()+":"+systemF.getText());
            return true;
        }

        // The combo may have no selection, so a missing item is compared as null.
        if(isDirtyValue(currentEntityInfo.getNotationName(),notationCF.getSelectedItem()==null?null:notationCF.getSelectedItem().toString())){
            System.out.println(currentEntityInfo.getNodeName()+":n:"+currentEntityInfo.getNotationName()+":"+notationCF.getSelectedItem());
            return true;
        }

        return false;
    }


    /**
     * Fails when a notation or public ID is given without a system ID: notation n with no system
     * ID fails, while all three null passes.
     */
    private boolean checkExternal(String systemId, String publicId, String notationName){

        // a notation name or a public ID requires a system ID

        if(notationName != null) {
            if(systemId == null) return false;
        }
        else if(publicId !=null){
            if(systemId == null) return false;
        }
        return true;
    }

    /**
     * fillEntityInfo has already turned an empty value field into null, so a null check covers
     * blank input.
     */
    private boolean checkInternal(String value){
        // a value should be present
        if(value == null) return false;

        return true;

    }

    /**
     * Checks each entry not marked deleted and shows one error per failing entry instead of
     * stopping at the first; two invalid entries give two messages and a false result.
     */
    protected boolean checkValuesForCommit(){
        Enumeration e= entities.elements();
        EntityInfo ee;
        boolean f=true;
        while(e.hasMoreElements()) {
            ee= (EntityInfo)e.nextElement();
            // we don't need to check the deleted ones for values
            // since they won't be committed at all
            if(ee.isDeleted()) continue;

            if(ee.isExternal()){

                if(!checkExternal(ee.getSystemId(),ee.getPublicId(),ee.getNotationName())){
                    JOptionPane.showMessageDialog(getContentPane(),XMLEditorResources.getResourceString(myLoc, "entitiesframe.external.invalid")+":\n"+ee.getNodeName(),"!@#$%^&",JOptionPane.ERROR_MESSAGE);
                    f=false;
                }
            }else {
                if(!checkInternal(ee.getValue())){
                    JOptionPane.showMessageDialog(getContentPane(),XMLEditorResources.getResourceString(myLoc, "entitiesframe.internal.invalid")+":\n"+ee.getNodeName(),"!@#$%^&",JOptionPane.ERROR_MESSAGE);
                    f=false;
                }
            }
        }
        return f;
    }

    /**
     * Each entry takes at most one path: new ones are added, other dirty ones are modified, and
     * deleted ones that weren't new are removed. Entries both new and deleted were never in the
     * handler and are skipped.
     */
    protected void commitChanges() {
        Enumeration e= entities.elements();
        EntityInfo ee;
        while(e.hasMoreElements()) {

            ee= (EntityInfo)e.nextElement();
            if(ee.isNew() && !ee.isDeleted()) {
                System.out.println("add:"+ee.getNodeName());
                // External kinds pass the IDs and notation with a null value; internal kinds pass
                // only the value.
                if(ee.isExternal) {
                    entityHandler.addInternalEntity(ee.getNodeName(), null, ee.getSystemId(), ee.getPublicId(), ee.getNotationName());
                } else {
                    entityHandler.addInternalEntity(ee.getNodeName(), ee.getValue(), null, null, null);
                }
                continue;
            }
            if(ee.isDirty() && !ee.isDeleted()) {
                System.out.println("modify:"+ee.getNodeName());
                // DTD-flagged entries go through modifyExternalEntity, the others through
                // modifyInternalEntity.
                if(ee.isDTD()) {
                    if(ee.isExternal) {
                        entityHandler.modifyExternalEntity(ee.getNodeName(), null, ee.getSystemId(), ee.getPublicId(), ee.getNotationName());
                    } else {
                        entityHandler.modifyExternalEntity(ee.getNodeName(), ee.getValue(), null, null, null);
                    }
                } else {
                    if(ee.isExternal) {
                        entityHandler.modifyInternalEntity(ee.getNodeName(), null, ee.getSystemId(), ee.getPublicId(), ee.getNotationName());
                    } else {
                        entityHandler.modifyInternalEntity(ee.getNodeName(), ee.getValue(), null, null, null);
                    }
                }
                continue;
            }
            if(ee.isDeleted() && !ee.isNew()) {
                System.out.println("delete:"+ee.getNodeName());
                // Removability is checked against the handler again at commit time; a refused
                // removal is only logged.
                if(entityHandler.isRemovableEntity(ee.getNodeName())){
                    entityHandler.removeInternalEntity(ee.getNodeName());
                }else {
                    System.out.println("Delete Entity not allowed:"+ee.getNodeName());
                }
            }
        }
    }


    /**
     * Builds the list on the left, the fields on the right, the buttons below and the menu bar on
     * top, then disables the fields because nothing is selected yet.
     */
    public EntitiesFrame(Frame par, boolean modal) {
        super( par, XMLEditorResources.getResourceString(myLoc, "entitiesframe.dialogtitle"), modal);

        getContentPane().setLayout (new BorderLayout());
        JPanel jp= new JPanel();
        jp.setLayout( new BorderLayout());
        jp.setBorder( BorderFactory.createEtchedBorder()) ;

        jp.add( "West", constructLeftPanel());

        jp.add( "Center", constructRightPanel());

        getContentPane().add( "Center", jp);

        getContentPane().add( "South", constructButtons());

        createMenubar();

        setLocationRelativeTo( par);
        setSize( new Dimension(400, 200));
        // Created here, so addEntities can only run after construction.
        entities= new Hashtable();
        disableAll();

    }


    /**
     * Working copy of one entity declaration. Each setter except setDeleted marks it dirty; isnew
     * marks entries created in the dialog, and deleted is a soft flag honoured by the list, the
     * checks and commitChanges.
     */
    class EntityInfo {
        private String nodeName;
        private String value;
        private String publicId;
        private String systemId;
        private String notationName;
        private boolean isExternal;
        private boolean isDTD;
        private boolean dirty;
        private boolean isnew;
        private boolean deleted;

        /**
         * Reinitializes a pooled object from a declaration, resetting every optional field to null
         * first so nothing from its earlier use survives.
         */
        public void init(XMLEntityDecl ee, boolean isDTD) {
            nodeName= ee.getNodeName();
            value= null; publicId= null; systemId= null; notationName= null;
            if(ee.isExternal()) {
                isExternal=true;
                publicId= ee.getPublicId();
                systemId= ee.getSystemId();
                notationName= ee.getNotationName();
            }
            else {
                isExternal=false;
                value= ee.getValue();
            }
            dirty=false;
            isnew=false;
            deleted=false;
            this.isDTD =isDTD;
        }

        /**
         * Reinitializes a pooled object as a blank internal entry created in the dialog, new and
         * dirty.
         */
        public void init(String nodeName) {
            this.nodeName=nodeName;
            value= null; publicId= null; systemId= null; notationName= null;
            isExternal=false;
            dirty=true;
            isnew=true;
            deleted=false;
            this.isDTD =false;
        }

        /**
         * The list shows entries by name.
         */
        public String toString() {
            return getNodeName();
        }

        public boolean isDirty() { return dirty;}
        public boolean isDTD() { return isDTD;}
        public boolean isNew() { return isnew;}
        public boolean isDeleted() { return deleted;}
        public void setDeleted(boolean f) {
            deleted =f;
        }

        public String getNodeName() { return nodeName;}

        public void setNodeName(String name) {
            nodeName=name;
            dirty=true;
        }

        public boolean isExternal() {return isExternal;}
        public void setExternal(boolean f) {
            isExternal=f;
            dirty=true;
        }

        public String getNotationName() { return notationName;}
        public void setNotationName(String name) {
            notationName= name;
            dirty=true;
        }

        public String getPublicId() {return publicId; }
        public void setPublicId(String id) {
            publicId = id;
            dirty= true;
        }

        public String getSystemId() { return systemId;}
        public void setSystemId(String id) {
            systemId = id;
            dirty= true;
        }

        public String getValue() {return value;}
        public void setValue(String value) {
            this.value = value;
            dirty= true;
        }




        /**
         * Loads a declaration as unchanged; the optional fields it doesn't set keep their default
         * null.
         */
        EntityInfo(XMLEntityDecl ee, boolean isDTD) {
            super();
            nodeName= ee.getNodeName();
            if(ee.isExternal()) {
                isExternal=true;
                publicId= ee.getPublicId();
                systemId= ee.getSystemId();
                notationName= ee.getNotationName();
            }
            else {
                isExternal=false;
                value= ee.getValue();
            }
            dirty=false;
            isnew=false;
            deleted=false;
            this.isDTD= isDTD;
        }

        /**
         * Blank internal entry created in the dialog, new and dirty.
         */
        EntityInfo(String nodeName) {
            super();
            this.nodeName=nodeName;
            isExternal=false;
            dirty=true;
            isnew=true;
            deleted=false;
            this.isDTD= false;
        }

        /**
         * Always starts internal; overrideCurrentEntityInfo sets the external flag afterwards
         * through fillEntityInfo.
         */
        EntityInfo(String nodeName, String value, String publicId, String systemId, String notationName) {
            super();
            this.nodeName=nodeName;
            this.value=value;
            this.publicId=publicId;
            this.systemId=systemId;
            this.notationName=notationName;
            isExternal=false;
            dirty=true;
            isnew=true;
            deleted=false;
            this.isDTD= false;

        }
    }

}
