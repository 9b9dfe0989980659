/*
 * A dialog that lets the user view and edit the XML notations held by a NotationHandler, in a
 * sortable table with name, DTD, public id and system id columns. addNotations loads the handler's
 * internal and external notations into NotationInfo objects, and refillTable copies the visible
 * subset into rowData, which NotationsTableModel reads. Adding, deleting and editing only change
 * those NotationInfo flags and fields. commitChanges pushes them to the handler, and it runs only
 * when OK is pressed. Double-clicking a public or system id cell swaps the table card for a
 * text-area card until the edit is accepted or ignored.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.TableSorter;
import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;
import com.zalbenix.xmleditor.model.NotationHandler;
import com.zalbenix.xmleditor.utils.XMLEditorResources;
import com.zalbenix.xmleditor.xml.XMLNotation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Registers itself as the listener for its own menu items and receives locale changes, so labels,
 * menus and column headers can be rebuilt in a new language.
 */
public class NotationsFrame extends JDialog implements ActionListener, TableModelListener, LocaleChangeListener {

    JTable table;
    /**
     * View-menu toggle read by refillTable: selected shows DTD (external) notations too,
     * unselected shows internal ones only.
     */
    JCheckBoxMenuItem show_mi;
    LStringCellEditor cellEditor;
    JTextArea textArea = new JTextArea();
    JButton ok_jbutton;
    JButton cancel_jbutton;
    JButton ok_area_jbutton;
    JButton cancel_area_jbutton;
    JMenuBar mb;
    /**
     * Static, so a locale change made through one dialog also applies to every other instance and
     * to dialogs created later.
     */
    private static Locale myLoc = Locale.getDefault();

    /**
     * Card names used with the CardLayout of the main panel; LStringCellEditor switches between
     * them when editing starts and stops.
     */
    static final String TABLEPANEL = "Panel with table";
    static final String TEXTPANEL = "Panel with text";
    private final String CMD_INTERNAL = "internal";
    private final String CMD_EXTERNAL = "external";
    private final String CMD_ADD = "add";
    private final String CMD_DEL = "delete";
    private final String CMD_REN = "rename";
    private final String CMD_SHOWDTD = "showdtd";

    NotationsTableModel notationsTableModel;
    NotationHandler notationHandler;
    Vector notations = new Vector(); // Vector containing the NotationInfos in use
    Vector infos = new Vector(); // Pool of reusable NotationInfos
    /**
     * Number of pooled infos handed out since the last addNotations; entries of infos below this
     * index are in use, those at or above it can be re-initialised.
     */
    int infoIndex;
    /**
     * The rows currently shown: the non-deleted entries of notations, optionally without DTD ones;
     * the table model reads its row count and values from here.
     */
    Vector rowData = new Vector();
    Vector columnNames = new Vector();

    /**
     * The text-editing card: a scrolling text area with accept and ignore buttons that end the
     * edit started by LStringCellEditor.
     */
    JPanel constructAreaCard() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JScrollPane area_scrollPane = new JScrollPane(textArea);
        area_scrollPane.setBorder(BorderFactory.createEtchedBorder());
        panel.add("Center", area_scrollPane);
        JPanel area_buttonPanel = new JPanel();

        ok_area_jbutton = new JButton(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.acceptbutton"));
        ok_area_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // cellEditor is read when the button is clicked, not when it is built, so it may
                // be assigned after this card is constructed.
                cellEditor.editingAccept();
            }
        });
        area_buttonPanel.add(ok_area_jbutton);

        cancel_area_jbutton = new JButton(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.ignorebutton"));
        cancel_area_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cellEditor.editingCancel();
            }
        });
        area_buttonPanel.add(cancel_area_jbutton);
        panel.add("South", area_buttonPanel);
        return panel;
    }

    /**
     * Builds the table card; the column names are resource strings, so the headers follow myLoc.
     */
    JPanel constructTableCard() {
        columnNames = new Vector(); // Vector that will contain the Column Names
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.namecol"));
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.dtdcol"));
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.publiccol"));
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.systemcol"));
        notationsTableModel = new NotationsTableModel(this);
        // Passes the frame's own rowData and columnNames vectors, so the model and the frame keep
        // sharing the same lists.
        notationsTableModel.setDataVector(rowData, columnNames);
        // The JTable sees the model through TableSorter, so clicking a header can reorder the
        // visible rows without touching rowData.
        TableSorter sorter = new TableSorter(notationsTableModel);
        table = new JTable(sorter);
        sorter.addMouseListenerToHeaderInTable(table);
        JScrollPane scrollPane = new JScrollPane(table);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add("Center", scrollPane);
        return panel;
    }

    /**
     * OK applies the pending changes to the handler and hides the dialog; Cancel only hides it.
     */
    JPanel constructButtons() {
        JPanel panel = new JPanel();
        ok_jbutton = new JButton(XMLEditorResources.getResourceString(myLoc, "notationsframe.okbutton"));
        ok_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Must run before hiding so the handler holds the edits by the time the dialog is
                // gone.
                commitChanges();
                setVisible(false);
            }
        });
        panel.add(ok_jbutton);
        cancel_jbutton = new JButton(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.cancelbutton"));
        cancel_jbutton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Nothing is sent to the handler here; the changed NotationInfo objects stay as
                // they are until the next addNotations call reinitialises them.
                setVisible(false);
            }
        });
        panel.add(cancel_jbutton);
        return panel;
    }

    /**
     * Builds the Edit menu (add, delete) and the View menu (show DTD notations). Each item sends
     * its command string to actionPerformed on this frame. It is called again on every locale
     * change.
     */
    protected void createMenubar() {
        mb = new JMenuBar();
        getContentPane().add("North", mb);
        JMenu mi = new JMenu(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.editmenulabel"));
        mb.add(mi);
        JMenuItem cmd = new JMenuItem(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.menuaddlabel"));
        cmd.setActionCommand(CMD_ADD);
        cmd.addActionListener(this);
        JMenuItem cmd2 = new JMenuItem(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.menudellabel"));
        cmd2.setActionCommand(CMD_DEL);
        cmd2.addActionListener(this);
        mi.add(cmd);
        mi.add(cmd2);
        mi = new JMenu(XMLEditorResources.getResourceString(myLoc, "notationsframe.viewmenulabel"));
        mb.add(mi);
        // Starts selected, so DTD notations are shown by default, and keeps its state when the
        // menu bar is built again for another language.
        show_mi = new JCheckBoxMenuItem(
                XMLEditorResources.getResourceString(myLoc, "notationsframe.menushowlabel"),
                show_mi == null || show_mi.isSelected());
        show_mi.setActionCommand(CMD_SHOWDTD);
        show_mi.addActionListener(this);
        mi.add(show_mi);
    }

    /**
     * LocaleChangeListener implementation.
     */
    public void localeChanged(LocaleChangeEvent e) {
        // Every label below is read again with the new locale; widgets built earlier keep their
        // old text unless they are reset here.
        myLoc = e.getNewLocale();

        setTitle(XMLEditorResources.getResourceString(myLoc, "notationsframe.dialogtitle"));
        cancel_jbutton
                .setText(XMLEditorResources.getResourceString(myLoc, "notationsframe.cancelbutton"));
        ok_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "notationsframe.okbutton"));
        cancel_area_jbutton
                .setText(XMLEditorResources.getResourceString(myLoc, "notationsframe.ignorebutton"));
        ok_area_jbutton.setText(XMLEditorResources.getResourceString(myLoc, "notationsframe.acceptbutton"));
        // recreate menubar
        if (mb != null)
            getContentPane().remove(mb);
        createMenubar();
        // recreate table heads
        columnNames.removeAllElements();
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.namecol"));
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.dtdcol"));
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.publiccol"));
        columnNames.addElement(XMLEditorResources.getResourceString(myLoc, "notationsframe.systemcol"));
        notationsTableModel.setColumnIdentifiers(columnNames);
    }

    /**
     * Action listener implementation
     */
    public void actionPerformed(ActionEvent ev) {
        String cmd = ev.getActionCommand();
        // The commands are the constant strings set on the menu items in createMenubar; the rename
        // command is never set on an item there.
        if (cmd == CMD_ADD) {
            addANewNotation();
        } else if (cmd == CMD_DEL) {
            deleteNotation();
        } else if (cmd == CMD_REN) {
            // renaming is not handled
        } else if (cmd == CMD_SHOWDTD) {
            refillTable();
        }
    }

    /**
     * Asks for a name and creates a new internal notation. If a deleted internal notation has that
     * name, it is revived instead. If a DTD notation has that name, the user is asked whether to
     * shadow it.
     */
    protected void addANewNotation() {
        String name = JOptionPane.showInputDialog(getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "notationsframe.addnotation.question"),
                XMLEditorResources.getResourceString(myLoc, "notationsframe.addnotation.title"),
                JOptionPane.QUESTION_MESSAGE);
        // A null result means the input dialog was cancelled; nothing is added.
        if (name == null)
            return;
        if (name.equals("")) {
            JOptionPane.showMessageDialog(getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "notationsframe.addnotation.noname"));
            return;
        }
        // First check whether we already have a Notation with this name (internal).
        NotationInfo info = getNotationInfoByName(name, false);
        if (info != null) {
            if (info.isDeleted()) {
                info.setDeleted(false);
                // Reviving only puts the existing object back into rowData; it keeps its earlier
                // flags and ids, so no duplicate entry is created.
                rowData.addElement(info);
                notationsTableModel.fireTableDataChanged();
            } else
                JOptionPane.showMessageDialog(getContentPane(), XMLEditorResources
                        .getResourceString(myLoc, "notationsframe.addnotation.exists"));
            return;
        }
        // Now check whether we have a DTD Notation with the same name
        info = getNotationInfoByName(name, true);
        if (info != null) {
            if (JOptionPane.showConfirmDialog(getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "notationsframe.addoverridenotation.question")
                            + ": " + info.getNodeName(),
                    XMLEditorResources.getResourceString(myLoc, "notationsframe.addoverridenotation.title"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // The shadow starts with null public and system ids; unlike overrideNotation, the
                // DTD values are not copied.
                createNewNotationInfo(name);
            }
        } else
            createNewNotationInfo(name);
    }

    /**
     * Takes the next pooled info when one exists, else creates and pools a new one. Example: with
     * infos holding 4 and infoIndex 4, a new info is created, infos grows to 5 and infoIndex
     * becomes 5.
     */
    private NotationInfo createNewNotationInfo(String name) {
        NotationInfo info;
        // reuse older notation infos
        if (infoIndex < infos.size()) {
            info = (NotationInfo) infos.elementAt(infoIndex);
            info.init(name);
        } else {
            info = new NotationInfo(name);
            infos.addElement(info);
        }
        infoIndex++;
        notations.addElement(info);
        notationsTableModel.addRow(info);
        return info;
    }

    /**
     * Marks the selected notation deleted and hides its row, after checking what may be deleted.
     * The handler is only changed later, in commitChanges.
     */
    protected void deleteNotation() {
        NotationInfo info = getSelectedNotation();
        if (info == null) {
            JOptionPane.showMessageDialog(getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "notationsframe.select.one"));
            return;
        }
        if (info.isDTD()) {
            JOptionPane.showMessageDialog(getContentPane(), XMLEditorResources
                    .getResourceString(myLoc, "notationsframe.dtddeletion.disallowed"));
            return;
        }
        // If we're trying to delete an Internal Notation which is in fact
        // an External Notation in disguise, ask confirmation
        if (!info.isDTD() && notationHandler.isExternalNotation(info.getNodeName())) {
            if (JOptionPane.showConfirmDialog(getContentPane(),
                    XMLEditorResources.getResourceString(myLoc, "notationsframe.overridenotation.question")
                            + ": " + info.getNodeName(),
                    XMLEditorResources.getResourceString(myLoc, "notationsframe.overridenotation.title"),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                info.setDeleted(true); // can't remove it: just set the deleted
                                       // state;
                rowData.removeElement(info);
                notationsTableModel.fireTableDataChanged();
            }
            return;
        }
        // if the notation is not new, check whether we're allowed to delete it.
        if (!info.isNew() && !notationHandler.isRemovableNotation(info.getNodeName())) {
            JOptionPane.showMessageDialog(getContentPane(), XMLEditorResources
                    .getResourceString(myLoc, "notationsframe.deletion.disallowed"));
            return;
        }
        if (JOptionPane.showConfirmDialog(getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "notationsframe.delnotation.question") + ": "
                        + info.getNodeName(),
                XMLEditorResources.getResourceString(myLoc, "notationsframe.delnotation.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            // A new notation that is deleted before OK is neither added nor removed by
            // commitChanges.
            info.setDeleted(true);
            rowData.removeElement(info);
            notationsTableModel.fireTableDataChanged();
        }
    }

    /**
     * TableModelListener implementation
     */
    public void tableChanged(TableModelEvent e) {
        int row = e.getFirstRow();
        int column = e.getColumn();
        String columnName = table.getModel().getColumnName(column);
        Object data = table.getModel().getValueAt(row, column);
    }

    /**
     * Loads the internal and external notations of the given handler and
     * refills the table.
     */
    public void addNotations(NotationHandler nh) {
        notationHandler = nh;
        // Starts a fresh load: notations is emptied and the pool index is reset, so pooled infos
        // are reused from the first slot on.
        notations.removeAllElements();
        infoIndex = 0;

        // Internal notations are loaded first with isDTD false; external ones follow with isDTD
        // true, using the same pooling steps.
        for (Enumeration enInt = notationHandler.getInternalNotations(); enInt.hasMoreElements();) {
            XMLNotation notation = (XMLNotation) enInt.nextElement();
            NotationInfo info;
            // reuse older notation infos
            if (infoIndex < infos.size()) {
                info = (NotationInfo) infos.elementAt(infoIndex);
                info.init(notation, false);
            } else {
                info = new NotationInfo(notation, false);
                infos.addElement(info);
            }
            infoIndex++;
            notations.addElement(info);
        }

        for (Enumeration enExt = notationHandler.getExternalNotations(); enExt.hasMoreElements();) {
            XMLNotation notation = (XMLNotation) enExt.nextElement();
            NotationInfo info;
            // reuse older notation infos
            if (infoIndex < infos.size()) {
                info = (NotationInfo) infos.elementAt(infoIndex);
                info.init(notation, true);
            } else {
                info = new NotationInfo(notation, true);
                infos.addElement(info);
            }
            infoIndex++;
            notations.addElement(info);
        }
        // Requires show_mi to exist, which the constructor ensures by calling createMenubar.
        refillTable();
    }

    /**
     * Rebuilds rowData from notations in their load order. Example: two live internal notations,
     * one DTD notation and one deleted internal notation give three rows with show_mi selected and
     * two without it.
     */
    private void refillTable() {
        rowData.removeAllElements();
        for (Enumeration en = notations.elements(); en.hasMoreElements();) {
            NotationInfo info = (NotationInfo) en.nextElement();
            // Deleted entries are skipped in both cases; the toggle only decides whether DTD
            // entries are shown.
            if (show_mi.isSelected()) {
                if (!info.isDeleted())
                    rowData.addElement(info);
            } else {
                if (!info.isDeleted() && !info.isDTD())
                    rowData.addElement(info);
            }
        }
        notationsTableModel.fireTableDataChanged();
    }

    /**
     * Finds the info behind the selected view row by its name and DTD flag rather than by index,
     * because the sorter may order view rows differently from rowData.
     */
    private NotationInfo getSelectedNotation() {
        int idx = table.getSelectedRow();
        if (idx == -1)
            return null;
        // Column 0 holds the name and column 1 the DTD flag as returned by the model's getValueAt.
        String notName = (String) table.getValueAt(idx, 0);
        Boolean dtd = (Boolean) table.getValueAt(idx, 1);
        // The model returns the Boolean.TRUE and Boolean.FALSE constants, which is what this
        // identity check compares against.
        if (dtd == Boolean.TRUE)
            return getNotationInfoByName(notName, true);
        else
            return getNotationInfoByName(notName, false);
    }

    /**
     * Linear search over notations, deleted entries included; a name can match both an internal
     * and a DTD entry, so the flag chooses which one is returned.
     */
    public NotationInfo getNotationInfoByName(String name, boolean isDTD) {
        for (Enumeration en = notations.elements(); en.hasMoreElements();) {
            NotationInfo info = (NotationInfo) en.nextElement();
            if (info.getNodeName().equals(name) && info.isDTD() == isDTD)
                return info;
        }
        return null;
    }

    protected boolean isAllowedToOverride(NotationInfo info) {
        /*
         * allowed means that we allow the user to override any DTD Notation
         * (which can off course not be edited, only 'shadowed') using our own
         * notations. However if that notation is already shadowed, we won't
         * allow it.
         */
        NotationInfo check = getNotationInfoByName(info.getNodeName(), false);
        // An internal notation with this name, even a deleted one, counts as an existing shadow
        // and stops the override.
        if (check != null) {
            JOptionPane
                    .showMessageDialog(
                            getContentPane(), XMLEditorResources
                                    .getResourceString(myLoc, "notationsframe.dtdmodification.disallowed"),
                            "!@#$%^&", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (JOptionPane.showConfirmDialog(getContentPane(),
                XMLEditorResources.getResourceString(myLoc, "notationsframe.addoverridenotation.question")
                        + ": " + info.getNodeName(),
                XMLEditorResources.getResourceString(myLoc, "notationsframe.addoverridenotation.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Walks every loaded info and picks one action per info from its flags; the order of the tests
     * decides which action wins.
     */
    protected void commitChanges() {
        for (Enumeration en = notations.elements(); en.hasMoreElements();) {
            NotationInfo info = (NotationInfo) en.nextElement();
            // New infos are also dirty, so this test must come first or they would be sent as
            // modifications of notations the handler does not have.
            if (info.isNew() && !info.isDeleted()) {
                System.out.println("add:" + info.getNodeName());
                notationHandler.addInternalNotation(info.getNodeName(), info.getSystemId(),
                        info.getPublicId());
            } else if (info.isDirty() && !info.isDeleted()) {
                System.out.println("modify:" + info.getNodeName());
                if (info.isDTD())
                    notationHandler.modifyExternalNotation(info.getNodeName(), info.getSystemId(),
                            info.getPublicId());
                else
                    notationHandler.modifyInternalNotation(info.getNodeName(), info.getSystemId(),
                            info.getPublicId());
            } else if (info.isDeleted() && !info.isNew()) {
                // Deletion of notations that came from the handler; it is asked once more whether
                // removal is allowed, and only the internal remove call is used.
                System.out.println("delete:" + info.getNodeName());
                if (notationHandler.isRemovableNotation(info.getNodeName()))
                    notationHandler.removeInternalNotation(info.getNodeName());
                else
                    System.out.println("Delete Notation not allowed:" + info.getNodeName());
            }
        }
    }

    /**
     * Creates an internal notation that shadows a DTD one, copying its name and public and system
     * ids. The copy is added as a new table row; the original DTD info is left unchanged.
     */
    protected NotationInfo overrideNotation(NotationInfo info) {
        NotationInfo info2;
        if (infoIndex < infos.size()) {
            info2 = (NotationInfo) infos.elementAt(infoIndex);
            info2.init(info.getNodeName());
            // init(name) clears the ids, so they are set again afterwards; the setters also mark
            // the copy dirty, which init already did.
            info2.setPublicId(info.getPublicId());
            info2.setSystemId(info.getSystemId());
        } else {
            info2 = new NotationInfo(info.getNodeName(), info.getPublicId(), info.getSystemId());
            infos.addElement(info2);
        }
        infoIndex++;
        notations.addElement(info2);
        notationsTableModel.addRow(info2);
        return info2;
    }

    /**
     * Editable copy of one notation plus the flags commitChanges reads: dirty after any setter,
     * new when created in this dialog, deleted when removed by the user, and DTD when it came from
     * the external notations.
     */
    class NotationInfo {
        private String nodeName;
        private String publicId;
        private String systemId;
        private boolean isDTD;
        private boolean dirty;
        private boolean isnew;
        private boolean deleted;

        /**
         * Resets a pooled object exactly as the matching constructor does, so reused and fresh
         * objects start in the same state.
         */
        public void init(XMLNotation notation, boolean isDTD) {
            this.nodeName = notation.getNodeName();
            this.publicId = notation.getPublicId();
            this.systemId = notation.getSystemId();
            this.dirty = false;
            this.isnew = false;
            this.deleted = false;
            this.isDTD = isDTD;
        }

        /**
         * Same reset as the name-only constructor, but it also clears ids left from the previous
         * notation.
         */
        public void init(String name) {
            this.nodeName = name;
            this.publicId = null;
            this.systemId = null;
            this.dirty = true;
            this.isnew = true;
            this.deleted = false;
            this.isDTD = false;
        }

        public String toString() {
            return getNodeName();
        }

        public boolean isDirty() {
            return this.dirty;
        }

        public boolean isDTD() {
            return this.isDTD;
        }

        public boolean isNew() {
            return this.isnew;
        }

        public boolean isDeleted() {
            return this.deleted;
        }

        public void setDeleted(boolean b) {
            this.deleted = b;
        }

        public String getNodeName() {
            return nodeName;
        }

        /**
         * Every setter marks the info dirty, which is how commitChanges knows to send a
         * modification.
         */
        public void setNodeName(String nodeName) {
            this.nodeName = nodeName;
            this.dirty = true;
        }

        public String getPublicId() {
            return publicId;
        }

        public void setPublicId(String publicId) {
            this.publicId = publicId;
            this.dirty = true;
        }

        public String getSystemId() {
            return systemId;
        }

        public void setSystemId(String systemId) {
            this.systemId = systemId;
            this.dirty = true;
        }

        /**
         * Loaded from the handler: unchanged, not new and not deleted.
         */
        NotationInfo(XMLNotation notation, boolean isDTD) {
            this.nodeName = notation.getNodeName();
            this.publicId = notation.getPublicId();
            this.systemId = notation.getSystemId();
            this.dirty = false;
            this.isnew = false;
            this.deleted = false;
            this.isDTD = isDTD;
        }

        /**
         * The ids stay at their default null values.
         */
        NotationInfo(String name) {
            this.nodeName = name;
            this.dirty = true;
            this.isnew = true;
            this.deleted = false;
            this.isDTD = false;
        }

        NotationInfo(String name, String publicId, String systemId) {
            this.nodeName = name;
            this.publicId = publicId;
            this.systemId = systemId;
            this.dirty = true;
            this.isnew = true;
            this.deleted = false;
            this.isDTD = false;
        }
    }

    /**
     * Builds the table card before the text card and the cell editor, because the editor is
     * installed on the table that constructTableCard creates. The editor also needs the main panel
     * to flip between cards.
     */
    public NotationsFrame(Frame parent, boolean modal) {
        super(parent,
                XMLEditorResources.getResourceString(myLoc, "notationsframe.dialogtitle"), modal);
        getContentPane().setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new CardLayout());
        mainPanel.setBorder(BorderFactory.createEtchedBorder());
        mainPanel.add(TABLEPANEL, constructTableCard());
        mainPanel.add(TEXTPANEL, constructAreaCard());
        getContentPane().add("Center", mainPanel);

        getContentPane().add("South", constructButtons());

        JTextField editTextField = new JTextField();
        // Registered for String.class, so it edits the public and system id columns; the name
        // column is also String but is never editable.
        cellEditor = new LStringCellEditor(this, editTextField, mainPanel, textArea);
        table.setDefaultEditor(String.class, cellEditor);

        // Must run before any refillTable call, which reads show_mi.
        createMenubar();
        this.setLocationRelativeTo(parent);
        // Setting the size after positioning relative to parent means the 400 by 250 dialog is
        // placed by its initial size.
        this.setSize(new Dimension(400, 250));
    }

    /**
     * Cell editor that edits in the shared text area instead of inside the cell. It flips the card
     * panel to the text card when editing starts and back to the table card when editing ends.
     */
    static class LStringCellEditor extends DefaultCellEditor {
        String currentText;
        JPanel theCards;
        JTextArea theArea;
        JTable table;
        int row;
        int column;
        private final NotationsFrame notationsFrame;

        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }

        public Object getCellEditorValue() {
            return currentText;
        }

        /**
         * Remembers the cell, copies its text into both the text area and the in-cell text field,
         * and shows the text card. A null value gives a null current text.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                int row, int column) {
            this.row = row;
            this.column = column;
            this.table = table;
            if (value != null)
                currentText = value.toString();
            else
                currentText = null;

            theArea.setText(currentText);
            ((CardLayout) (theCards.getLayout())).show(theCards, TEXTPANEL);

            ((JTextField) editorComponent).setText(currentText);
            // Focus goes to the text area because that is where the edit happens; the returned
            // text field only fills the cell.
            theArea.requestFocus();
            return editorComponent;
        }

        /**
         * The area text becomes the editor value; fireEditingStopped lets the table read
         * getCellEditorValue and pass it to the model's setValueAt.
         */
        public void editingAccept() {
            currentText = theArea.getText();
            fireEditingStopped();
            ((CardLayout) (theCards.getLayout())).show(theCards, TABLEPANEL);
        }

        public void editingCancel() {
            // The edit is dropped and the model is not called; the area text is overwritten when
            // the next edit starts.
            fireEditingCanceled();
            ((CardLayout) (theCards.getLayout())).show(theCards, TABLEPANEL);
        }

        public LStringCellEditor(NotationsFrame notationsFrame, JTextField textField, JPanel cards,
                JTextArea area) {
            // The base class is built around a check box, but editorComponent is replaced by the
            // text field, and getCellEditorValue is overridden to return currentText.
            super(new JCheckBox());
            this.notationsFrame = notationsFrame;
            theCards = cards;
            theArea = area;
            editorComponent = textField;
            // Editing starts on a double click, so a single click still just selects a row for
            // deletion.
            setClickCountToStart(2);
        }
    }

    /**
     * Table model with no data of its own: it reads rowData and columnNames straight from the
     * frame, so changes to those vectors show after a fire call.
     */
    public static class NotationsTableModel extends AbstractTableModel {
        private final NotationsFrame notationsFrame;

        /**
         * Get Column Names just returs the columnNames field in our user of the
         * TableModel.
         */
        public String getColumnName(int column) {
            return (String) notationsFrame.columnNames.elementAt(column);
        }

        public int getRowCount() {
            return notationsFrame.rowData.size();
        }

        public int getColumnCount() {
            return notationsFrame.columnNames.size();
        }

        /**
         * Key method of this class: gets one element of the table.
         */
        public Object getValueAt(int row, int column) {
            // Row indices here are rowData positions; the sorter in front of the JTable maps view
            // rows to them.
            NotationInfo info = (NotationInfo) notationsFrame.rowData.elementAt(row);
            if (info == null)
                return null;
            switch (column) {
            case 0:
                return info.getNodeName();
            case 1:
                // Returns the shared Boolean constants, which getSelectedNotation compares by
                // identity.
                return info.isDTD() ? Boolean.TRUE : Boolean.FALSE;
            case 2:
                return info.getPublicId();
            case 3:
                return info.getSystemId();
            }
            return null;
        }

        // we're not allowed to change the DTD notations.
        // if that's at all possible, a duplicate in memory is made and registered
        public void setValueAt(Object value, int row, int col) {
            boolean newNot = false; // was the notinfo a DTD Notation (and now a
                                    // new one is created?)
            NotationInfo info = (NotationInfo) notationsFrame.rowData.elementAt(row);
            if (info == null) {
                return;
            }
            // if it is a DTD notation, then we allow the user to override it.
            // we create a copy and put it in the internal notations.
            if (info.isDTD()) {
                // Editing a DTD row never changes that row: after confirmation the change goes to
                // a new internal copy; without it the edit is discarded.
                if (notationsFrame.isAllowedToOverride(info)) {
                    info = notationsFrame.overrideNotation(info);
                    newNot = true;
                } else
                    // if not allow to override, we just return and don't
                    // register any changes.
                    return;
            }
            // Only columns 2 and 3 reach here, because isCellEditable refuses columns 0 and 1.
            switch (col) {
            case 2:
                info.setPublicId((String) value);
                break;
            case 3:
                info.setSystemId((String) value);
                break;
            }
            // A shadow copy adds a row, so the whole table is refreshed; otherwise only the
            // changed cell is repainted.
            if (newNot)
                fireTableDataChanged(); // the row-order might have been changed,
                                        // reget all data.
            else
                fireTableCellUpdated(row, col); // just update this cell.
        }

        /**
         * Column 1 is reported as Boolean so the DTD flag is shown as a check box; only String
         * columns get the frame's cell editor.
         */
        public Class getColumnClass(int col) {
            switch (col) {
            case 0:
                return String.class; // name
            case 1:
                return Boolean.class; // dtd
            case 2:
                return String.class;
            case 3:
                return String.class;
            default:
                return Class.class;
            }
        }

        /*
         * The first two columns are read-only. The systemID/publicID of DTD
         * Notations can be changed, but not directly: a 'shadowing' notation
         * is created instead, see setValueAt.
         */
        public boolean isCellEditable(int row, int col) {
            // The name and DTD columns are read-only; public and system ids are editable for every
            // row.
            if (col < 2)
                return false;
            else
                return true;
        }

        /**
         * Our own method that sets the Data Vector completely.
         */
        public void setDataVector(Vector data, Vector columns) {
            // Replaces the frame's vectors with the given ones and signals a structure change so
            // the table re-reads the column count and headers.
            notationsFrame.rowData = data;
            notationsFrame.columnNames = columns;
            this.fireTableStructureChanged();
        }

        /**
         * Our own method that adds a data row
         */
        public void addRow(NotationInfo data) {
            // Appends to rowData directly, without the DTD filter refillTable applies, and signals
            // a full data change.
            notationsFrame.rowData.addElement(data);
            this.fireTableChanged(new TableModelEvent(this));
        }

        /**
         * Just sets a new Columns vector.
         */
        public void setColumnIdentifiers(Vector identifiers) {
            // A null argument leaves an empty column list, which gives the table no columns.
            if (identifiers != null)
                notationsFrame.columnNames = identifiers;
            else
                notationsFrame.columnNames = new Vector();
            this.fireTableStructureChanged();
        }

        public NotationsTableModel(NotationsFrame notationsFrame) {
            this.notationsFrame = notationsFrame;
        }
    }
}
