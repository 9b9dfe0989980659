package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.TableModelWrapper;
import com.zalbenix.xml.DeclarationTable;
import com.zalbenix.xml.XMLNotation;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
 * Dialog for editing Notations.
 */
public class NotationsDialog extends BaseEditorDialog
    implements ActionListener, TableModelListener
{
    final static String TABLE_CARD = "Panel with table";

    final static String TEXT_CARD = "Panel with text";

    private static Locale locale = Locale.getDefault ();

    private final String
    	INTERNAL = "internal",
	EXTERNAL = "external",
	ADD_ACTION = "add",
	DELETE_ACTION = "delete",
	RENAME_ACTION = "rename",
	SHOW_DTD_ACTION = "showdtd";

    /** The notations table */
    JTable table;

    /** The show dtd items menu item */
    JCheckBoxMenuItem showDtdItem;

    // Declaration Editing Tools
    NotationCellEditor cellEditor;
    JTextArea textArea = new JTextArea ();

    // OkDialog Controls
    JButton okButton, cancelButton;

    // Cell Editor Text Control
    JButton acceptButton, ignoreButton;

    // Controls
    JMenuBar menuBar;

    /** Table model behind the notations <tt>JTable</tt>. */
    NotationTableModel tableModel;

    /** xml document that the dialog modifies */
    DeclarationTable document;

    /** contains all NotationEntry's that XMLDocument, if could have, or is
      * going to change. */
    Vector allEntries = new Vector ();

    /** used for reusing notation entries. */
    Vector entryPool = new Vector ();

    int entryCount; // keeps track of entryPool usage

    /** contains the visible, i.e. those that can be changed by user,
      * NotationEntry's in the current allEntries. */
    Vector visibleEntries = new Vector ();

    /** Names of the columns in the table */
    Vector columnNames = new Vector ();

    /** create a new NotationsDialog. 
     * @param frame the parent frame of the dialog
     * @param modal is the dialog modal or not
     */
    public NotationsDialog (Frame frame, boolean modal)
    {
        super (frame, Messages.getString (locale,
            "notationsframe.dialogtitle"), modal);

        // Build the window content
        getContentPane ().setLayout (new BorderLayout ());

        JPanel tableOrTextPanel = new JPanel ();
        tableOrTextPanel.setLayout (new CardLayout ());
        tableOrTextPanel.setBorder (BorderFactory.createEtchedBorder ());
        tableOrTextPanel.add (TABLE_CARD, createTablePanel ());
        tableOrTextPanel.add (TEXT_CARD, createTextPanel ());
        getContentPane ().add (BorderLayout.CENTER, tableOrTextPanel);
        getContentPane ().add (BorderLayout.SOUTH, createButtonPanel ());

        // Create a cell editor that edits the value in the text card
        JTextField edit = new JTextField ();
        cellEditor = new NotationCellEditor (edit, tableOrTextPanel, textArea);
        table.setDefaultEditor (String.class, cellEditor);

        createMenuBar ();

        setLocationRelativeTo (frame);
        setSize (new Dimension (400, 250));

        registerWithTitle ();
    }

    /** handle action events
     */
    public void actionPerformed (ActionEvent ev)
    {
        String cmd = ev.getActionCommand ();

	// The commands are compared by reference, which works because the menu items are given these
	// same constant strings as their action commands; a command built elsewhere with equal text
	// would fall through every branch.
	if (cmd == ADD_ACTION)
	    addNotation ();

	else if (cmd == DELETE_ACTION)
	    deleteNotation ();

	else if (cmd == RENAME_ACTION)
	    ; // nothing

	else if (cmd == SHOW_DTD_ACTION)
        {
	    refreshVisibleEntries ();
        }
    }

    /** add a new notation
     */
    protected void addNotation ()
    {
	NotationEntry entry;
	String name = JOptionPane.showInputDialog (getContentPane (),
            	      Messages.getString (locale,
		      "notationsframe.addnotation.question"),
		      Messages.getString (locale,
		      "notationsframe.addnotation.title"),
		      JOptionPane.QUESTION_MESSAGE);

	if (name == null) // cancelled
	    return;

	if (name.equals (""))
	    JOptionPane.showMessageDialog (getContentPane (),
	            Messages.getString (locale,
        	    "notationsframe.addnotation.noname"));
	else
	{
	    // Only an internal entry with the same name counts as a duplicate; a deleted one is
	    // brought back in place instead of making a second entry.
	    entry = findEntry (name, false);

	    // does the notation already exists but has been marked as
	    // deleted ?
	    if (entry != null)
	    {
		if (entry.isDeleted ())
		{
		    entry.setDeleted (false);
		    // The revived entry goes to the end of the visible rows, not back to its former
		    // position.
		    visibleEntries.addElement (entry);
		    tableModel.fireTableDataChanged ();
		}
		else
		    JOptionPane.showMessageDialog (getContentPane (),
        	            Messages.getString (locale,
		            "notationsframe.addnotation.exists"));
	    }
	    else
	    {
		// check if an external declaration with the same name exists;
		// if so, ask the user how to proceed
		entry = findEntry (name, true);

		if (entry != null)
		{
		    if (JOptionPane.showConfirmDialog (getContentPane (), 
			    Messages.getString (locale,
				   "notationsframe.addoverridenotation.question")
                                    +": "+entry.getName (),
			    Messages.getString (locale,
			      "notationsframe.addoverridenotation.title"),
			    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			addEntry (name);
		}
		else
		    addEntry (name);
	    }
	}
    }

    /** load Notations from document
      */
    public void loadNotations (DeclarationTable document)
    {
	NotationEntry entry;
	XMLNotation notation;

	this.document = document;

	allEntries.removeAllElements ();

	// Resetting the counter hands every pooled entry back for reuse; entries added afterwards by
	// addEntry or copyEntry continue from wherever this load stops.
	entryCount = 0;

        for (Enumeration e = this.document.getNotationEnumeration ();
	     e.hasMoreElements ();)
        {
            notation = (XMLNotation)e.nextElement ();

	    // Pool entries below entryCount are in use for this load; entries at or above it are left
	    // over from an earlier load and are overwritten here instead of allocating new objects.
	    // The pool only grows, so a document with 5 declarations after one with 8 reuses slots 0
	    // to 4 and leaves slots 5 to 7 idle.
	    if (entryCount < entryPool.size ())
	    {
		entry = (NotationEntry)entryPool.elementAt (entryCount);
		entry.updateFromNotation (notation, false);
	    }
	    else
	    {
		entry = new NotationEntry (notation, false);
		entryPool.addElement (entry);
	    }

	    entryCount++;
	    allEntries.addElement (entry);
        }

        // Entity declarations go through the same pool and into allEntries after the notations,
        // marked external, so one name can exist twice, once with each flag, and findEntry must be
        // given the flag to tell them apart.
        for (Enumeration e = this.document.getEntityEnumeration ();
	     e.hasMoreElements ();)
        {
            notation = (XMLNotation)e.nextElement ();

	    if (entryCount < entryPool.size ())
	    {
		entry = (NotationEntry)entryPool.elementAt (entryCount);
		entry.updateFromNotation (notation, true);
	    }
	    else
	    {
		entry = new NotationEntry (notation, true);
		entryPool.addElement (entry);
	    }

	    entryCount++;
	    allEntries.addElement (entry);
        }

	// The visible list is rebuilt from allEntries after every load, so anything still shown from
	// an earlier document is dropped.
	refreshVisibleEntries ();
    }

    protected void applyChanges ()
    {
	NotationEntry entry;

	for (Enumeration e = allEntries.elements (); e.hasMoreElements ();)
	{
	    entry = (NotationEntry)e.nextElement ();

	    // The three branches are exclusive and checked in order: an added entry is always also
	    // modified, so it must be tested first, and an entry both added and deleted is never
	    // written to the document.
	    if (entry.isAdded () && !entry.isDeleted ())
            {
		System.out.println ("add:"+entry.getName ());
		document.declareNotation (entry.getName (),
		    	      entry.getPublicId (),
			      entry.getSystemId ());
            }
	    else
            if (entry.isModified () && !entry.isDeleted ())
            {
		System.out.println ("modify:"+entry.getName ());
		if (entry.isExternal ())
		    document.declareEntity (entry.getName (),
		        	     entry.getPublicId (),
			    	     entry.getSystemId ());
		else
		    document.declareNotation (entry.getName (),
		        	     entry.getPublicId (),
			    	     entry.getSystemId ());
	    }
	    else
	    if (entry.isDeleted () && !entry.isAdded ())
	    {
		System.out.println ("delete:"+entry.getName ());
		// A deletion reaches the document only when the name is not an entity name; otherwise it
		// is reported on standard output and the document is left unchanged.
		if (document.isNotEntityName (entry.getName ()))
		    document.removeName (entry.getName ());
		else
            	    System.out.println ("Delete Notation not allowed:"+entry.getName ());
	    }
	}
    }

    JPanel createTextPanel ()
    {
        JPanel panel = new JPanel ();
        panel.setLayout (new BorderLayout ());

	JScrollPane sp = new JScrollPane (textArea);
	sp.setBorder (BorderFactory.createEtchedBorder ());

	panel.add (BorderLayout.CENTER, sp);

	Container tp = new JPanel ();

        // Create and add Accept button
        acceptButton = new JButton (Messages.getString (locale,
	    "notationsframe.acceptbutton"));
        acceptButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent ev)
            {
		cellEditor.acceptEdit ();
            }
        }
	);
        tp.add (acceptButton);

        // Create and add Ignore button
        ignoreButton = new JButton (Messages.getString (locale,
	    "notationsframe.ignorebutton"));
        ignoreButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent ev)
            {
		cellEditor.cancelEdit ();
            }
        }
	);
	tp.add (ignoreButton);

	panel.add (BorderLayout.SOUTH, tp);

	return panel;
    }

    /** Create the OK and Cancel Buttons.
      * @return the panel containing the OK and Cancel buttons */
    JPanel createButtonPanel ()
    {
        JPanel b = new JPanel (new FlowLayout (FlowLayout.RIGHT, 12, 8));

        // Create and add OK button
        okButton = new JButton (Messages.getString (locale,"notationsframe.okbutton"));
        okButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent ev)
            {
		// Changes are written to the document only on OK; Cancel just hides the dialog, and the
		// marks held in the entries stay until the next loadNotations. An id still being typed
		// is taken.
		if (table.isEditing ())
		    cellEditor.acceptEdit ();
		applyChanges ();
                setVisible (false);
            }
        }
	);
        b.add (okButton);

        // Create and add Cancel button
        cancelButton = new JButton (Messages.getString (locale,
	    "notationsframe.cancelbutton"));
        cancelButton.addActionListener (new ActionListener ()
        {
            public void actionPerformed (ActionEvent ev)
            {
                setVisible (false);
            }
        }
	);
        b.add (cancelButton);

        return b;
    }

    /** Creates the <code>JTable</code> that is used for editing the Notations.
     *  @return the <code>JPanel</code> containing the <code>JTable</code> */
    JPanel createTablePanel ()
    {
        // Set up the column names
        columnNames = new Vector ();
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.namecol"));
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.dtdcol"));
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.publiccol"));
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.systemcol"));

        // Create the TableModel for the JTable
        tableModel = new NotationTableModel ();
	// The model is handed the same visibleEntries vector the dialog fills, so
	// refreshVisibleEntries and the delete code change the table rows directly and only need to
	// fire a change event.
	tableModel.setData (visibleEntries, columnNames);

	// The JTable sees the wrapper rather than the model itself, and the wrapper is told which
	// table it serves.
	TableModelWrapper twr = new TableModelWrapper (tableModel);
        table = new JTable (twr);

	twr.setTable (table);

        // Make the ScrollPane within a JPanel
        JScrollPane sp = new JScrollPane (table);
	JPanel panel = new JPanel (new BorderLayout ());
	panel.add (BorderLayout.CENTER, sp);

	return(panel);
    }

    protected void createMenuBar ()
    {
	menuBar = new JMenuBar ();
        getContentPane ().add (BorderLayout.NORTH, menuBar);

	// a menu for editing.
	JMenu jm = new JMenu (Messages.getString (locale, "notationsframe.editmenulabel"));
	menuBar.add (jm);

	JMenuItem item = new JMenuItem (Messages.getString (locale,
					    "notationsframe.menuaddlabel"));
        item.setActionCommand (ADD_ACTION);
	item.addActionListener (this);

        JMenuItem dItem = new JMenuItem (Messages.getString (locale,
					    "notationsframe.menudellabel"));
        dItem.setActionCommand (DELETE_ACTION);
	dItem.addActionListener (this);

	jm.add (item);
	jm.add (dItem);

	// a menu for visual.
	jm = new JMenu (Messages.getString (locale, "notationsframe.viewmenulabel"));
	menuBar.add (jm);

	showDtdItem = new JCheckBoxMenuItem (Messages.getString (locale, 
		"notationsframe.menushowlabel"),
		showDtdItem == null || showDtdItem.isSelected ());
        showDtdItem.setActionCommand (SHOW_DTD_ACTION);
	showDtdItem.addActionListener (this);

	jm.add (showDtdItem);
    }

    /** Access an entry that can be used for a new notation or entity.
      *
      */
    private NotationEntry addEntry (String name)
    {
	NotationEntry entry;

        if (entryCount < entryPool.size ())
        {
            entry = (NotationEntry)entryPool.elementAt (entryCount);
            entry.updateFromName (name);
        }
        else
        {
            entry = new NotationEntry (name);
            entryPool.addElement (entry);
        }

        entryCount++;
        allEntries.addElement (entry);
	tableModel.appendRow (entry);
	return entry;
    }

    /** delete a Notation, is marked as deleted
      */
    protected void deleteNotation ()
    {
	NotationEntry entry;

	// Each check returns or falls through in order: no selection, an external entry, an internal
	// entry that the document holds as an entity (needs an override confirmation), a loaded entry
	// whose name is an entity name (refused), and finally an ordinary delete after confirmation.
	if ((entry = getSelectedEntry ()) == null)
	{
	    JOptionPane.showMessageDialog (getContentPane (),
		Messages.getString (locale, "notationsframe.select.one"));
	    return;
	}
	else
	if (entry.isExternal ())
	{
	    JOptionPane.showMessageDialog (getContentPane (),
	        Messages.getString (locale,"notationsframe.dtddeletion.disallowed"));
	    return;
	}
	else
	if (!entry.isExternal () && document.containsEntity (entry.getName ()))
	{
	    if (JOptionPane.showConfirmDialog (getContentPane (),
	            Messages.getString (locale, "notationsframe.overridenotation.question")+": "+entry.getName (),
		    Messages.getString (locale,"notationsframe.overridenotation.title"),
		    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
	    {
		// Deleting only marks the entry and hides its row; the document changes when applyChanges
		// runs.
		entry.setDeleted (true);
		visibleEntries.removeElement (entry);
		tableModel.fireTableDataChanged ();
	    }

	    return;
	}
	else
	if (!entry.isAdded () && !document.isNotEntityName (entry.getName ()))
	{
	    JOptionPane.showMessageDialog (getContentPane (),
	        Messages.getString (locale, "notationsframe.deletion.disallowed"));
	}
	else
	if (JOptionPane.showConfirmDialog (getContentPane (),
	        Messages.getString (locale, "notationsframe.delnotation.question")+": "+entry.getName (),
	        Messages.getString (locale, "notationsframe.delnotation.title"), 
		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
	{
	    entry.setDeleted (true);
	    visibleEntries.removeElement (entry);
	    tableModel.fireTableDataChanged ();
	}
    }

    protected String getTitleKey ()
    {
        return "edit.notations";
    }

    /** Find a notation, entity internal or external declaration.
      *
      */
    public NotationEntry findEntry (String name, boolean external)
    {
	NotationEntry entry;

	for (Enumeration e = allEntries.elements (); e.hasMoreElements ();)
	{
	    entry = (NotationEntry)e.nextElement ();

	    if (entry.getName ().equals (name) &&
		entry.isExternal () == external)
		return entry;
	}

	return null;
    }

    /** get Selected NotationEntry
      * @return the entry of the selected row, or null if no row is selected
      */
    private NotationEntry getSelectedEntry ()
    {
	int rindex = table.getSelectedRow ();

	// check if a row has been selected
	if (rindex == -1)
	    return null;

	// Look the entry up by its name and whether it is external.
	String name = (String)table.getValueAt(rindex, 0);
	// Column 1 holds Boolean.TRUE or Boolean.FALSE exactly as getValueAt returns them, so the
	// reference comparison is enough to read the flag back.
	Boolean external = (Boolean) table.getValueAt (rindex, 1);

	if (external == Boolean.TRUE)
	    return findEntry (name, true);
	else
	    return findEntry (name, false);
    }

    protected boolean confirmModify (NotationEntry entry)
    {
	NotationEntry notation;

	// Editing an external entry is refused when an internal entry with the same name already
	// exists, because the copy made on accept would give that name two internal entries.
	if ((notation = findEntry (entry.getName (), false)) != null)
	{
            JOptionPane.showMessageDialog (getContentPane (),
            Messages.getString (locale, "notationsframe.dtdmodification.disallowed"),
	    "!@#$%^&", JOptionPane.ERROR_MESSAGE);
	    return false;
	}
	else
	if (JOptionPane.showConfirmDialog (getContentPane (),
		Messages.getString(locale, "notationsframe.addoverridenotation.question")+": "+entry.getName (),
	        Messages.getString(locale, "notationsframe.addoverridenotation.title"),
		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
	    return true;
	else
	    return false;
    }

    protected NotationEntry copyEntry (NotationEntry entry)
    {
	NotationEntry newEntry;

	if (entryCount < entryPool.size ())
	{
	    newEntry = (NotationEntry)entryPool.elementAt (entryCount);
	    // A reused pool slot takes the name and then both ids from the source, like a new entry.
	    newEntry.updateFromName (entry.getName ());
	    newEntry.setPublicId (entry.getPublicId ());
	    newEntry.setSystemId (entry.getSystemId ());
	}
	else
	{
	    newEntry = new NotationEntry (entry.getName (),
		entry.getPublicId (), entry.getSystemId ());
	    entryPool.addElement (newEntry);
	}

	entryCount++;
	allEntries.addElement (newEntry);
	// The new copy is appended to the visible rows.
	tableModel.appendRow (newEntry);
	return newEntry;
    }

    private void refreshVisibleEntries ()
    {
	visibleEntries.removeAllElements ();

	NotationEntry entry;

	for (Enumeration e = allEntries.elements (); e.hasMoreElements ();)
	{
	    entry = (NotationEntry)e.nextElement ();

	    // With the DTD item checked every undeleted entry is shown; unchecked, external ones are
	    // hidden as well.
	    if (showDtdItem.isSelected ())
            {
		if (!entry.isDeleted ())
		    visibleEntries.addElement (entry);
            }
	    else
            {
	        if (!entry.isDeleted () && !entry.isExternal ())
		    visibleEntries.addElement (entry);
            }
	}

	tableModel.fireTableDataChanged ();
    }

    public void refreshText ()
    {
	// The menu bar is rebuilt rather than relabelled, so the old one is removed first to avoid two
	// bars in the north area.
	registerForLocale ();

        setTitle(Messages.getString(locale, "notationsframe.dialogtitle"));
        cancelButton.setText(Messages.getString(locale, "notationsframe.cancelbutton"));
        okButton.setText(Messages.getString(locale, "notationsframe.okbutton"));
        // The Ignore and Accept buttons are relabelled with the ignore and accept keys used when
        // they were built.
        ignoreButton.setText(Messages.getString(locale, "notationsframe.ignorebutton"));
        acceptButton.setText(Messages.getString(locale, "notationsframe.acceptbutton"));

	// Recreate menuBar and update text for menu items.

	if (menuBar != null)
	    getContentPane ().remove (menuBar);

	createMenuBar ();

	// Update column Names.
	columnNames.removeAllElements ();
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.namecol"));
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.dtdcol"));
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.publiccol"));
        columnNames.addElement (Messages.getString (locale,
                    "notationsframe.systemcol"));

	// Passing the same column vector back fires a structure change, so the table rebuilds its
	// headers with the new names.
	tableModel.setColumnNames (columnNames);

	registerWithTitle ();
    }

    /** reads the changed cell; the values are not used.
      */
    public void tableChanged (TableModelEvent ev)
    {
        int row = ev.getFirstRow ();
        int col = ev.getColumn ();

	// The changed cell is read, but nothing is done with the values.
	String colName = table.getModel ().getColumnName (col);
	Object value = table.getModel ().getValueAt (row, col);
    }

    public class NotationTableModel extends AbstractTableModel
    {
        public NotationTableModel ()
        {
            super ();
        }

        public void appendRow (NotationEntry entry)
        {
	    visibleEntries.addElement (entry);
	    // A plain TableModelEvent on the model means all rows may have changed.
	    fireTableChanged (new TableModelEvent (this));
        }

	/** Class of the column
	 * @param column the number of the column.
	 * @return the class of the values in the column
	 */
	public Class getColumnClass (int column)
	{
	    // Column 1 is Boolean, so the JTable draws the external flag as a check box; any column
	    // past 3 is reported as Class.
	    switch (column)
	    {
	    case 0:
		return String.class;

	    case 1:
		return Boolean.class;

	    case 2:
		return String.class;

	    case 3:
		return String.class;

	    default:
		return Class.class;
	    }
	}

        /** @return the number of columns in the table */
        public int getColumnCount ()
        {
            return columnNames.size ();
        }

        public String getColumnName (int columnIndex)
        {
            return (String)columnNames.elementAt (columnIndex);
        }

        /** @return the number of rows in the table */
        public int getRowCount ()
        {
            return visibleEntries.size ();
        }
        
        /** @return the Object at the given row and column */
        public Object getValueAt (int rowIndex, int columnIndex)
        {
	    NotationEntry entry = (NotationEntry)visibleEntries.elementAt (rowIndex);

	    if (entry == null)
		return null;
	    else
		switch (columnIndex)
		{
		case 0:
		    return entry.getName ();

		case 1:
		    return entry.isExternal () ? Boolean.TRUE : Boolean.FALSE;

		case 2:
		    return entry.getPublicId ();

		case 3:
		    return entry.getSystemId ();

		default:
		    return null;
		}
        }

        /** @return true if the column is editable */
        public boolean isCellEditable (int rowIndex, int columnIndex)
        {
            // Name and DTD columns are not editable
            if (columnIndex < 2)
                return false;
            else
                return true;
        }

        public void setColumnNames (Vector cNames)
        {
            if (cNames != null)
                columnNames = cNames;
            else
                columnNames = new Vector ();
            fireTableStructureChanged();
        }

	public void setData (Vector entries, Vector cNames)
	{
	    visibleEntries = entries;
	    columnNames = cNames;
	    fireTableStructureChanged ();
	}

        public void setValueAt (Object value, int rowIndex, int columnIndex)
        {
	    boolean external = false;

	    NotationEntry entry = (NotationEntry)visibleEntries.elementAt (rowIndex);
	    if (entry == null)
		return;

	    // An external entry is never changed itself: once the user confirms, a new internal entry
	    // is made and the edit goes to it, and the whole table is refreshed because a row was
	    // added.
	    if (entry.isExternal ())
	    {
		if (confirmModify (entry))
		{
		    entry = copyEntry (entry);
		    external = true;
		}
		else
		    return;
	    }

	    // Only columns 2 and 3 can reach here through editing, and each setter marks the entry as
	    // modified.
	    switch (columnIndex)
	    {
	    case 2:
                    entry.setPublicId ((String)value);
		    break;

	    case 3:
                    entry.setSystemId ((String)value);
		    break;
	    }

	    if (external)
		fireTableDataChanged ();
            else
		fireTableCellUpdated (rowIndex, columnIndex);
        }
    }

    /** Cell Editor for editing Public Id or System Id
      */
    class NotationCellEditor extends DefaultCellEditor
    {
        String value;
	JPanel cardPanel;
	JTextArea textArea;
        JTable table;
        int row, column;

        public NotationCellEditor (JTextField edit, JPanel panel, JTextArea text)
        {
            // The check box only satisfies the DefaultCellEditor constructor; the text field
            // replaces editorComponent right after.
            super (new JCheckBox ());
	    cardPanel = panel;
	    textArea = text;
            editorComponent = edit;
            // Editing starts on a double click, which switches the dialog to the text card.
            setClickCountToStart (2);
        }

	public void acceptEdit ()
	{
	    // Value is taken from the text area, not from the in-cell field, before the table is told
	    // editing stopped and reads getCellEditorValue.
	    value = textArea.getText ();
	    fireEditingStopped ();
	    ((CardLayout)cardPanel.getLayout ()).show (cardPanel, TABLE_CARD);
	}

	public void cancelEdit ()
	{
	    fireEditingCanceled ();
	    ((CardLayout)cardPanel.getLayout ()).show (cardPanel, TABLE_CARD);
	}

        protected void fireEditingStopped ()
        {
            super.fireEditingStopped ();
        }

        public Object getCellEditorValue ()
        {
            return value;
        }

        public Component getTableCellEditorComponent (JTable table, Object value, boolean isSelected, int row, int column)
        {
            this.row = row;
            this.column = column;
            this.table = table;

            // A null cell leaves the text area and field set to null, so an accept without typing
            // can store an empty string rather than null.
            if (value != null)
                this.value = value.toString ();
            else
                this.value = null;

	    textArea.setText (this.value);
	    ((CardLayout)cardPanel.getLayout ()).show (cardPanel, TEXT_CARD);
	    ((JTextField)editorComponent).setText (this.value);
	    // The in-cell field is returned for the table, but focus goes to the text area on the card
	    // shown in its place.
	    textArea.requestFocus ();

            return editorComponent;
        }
    }

    /** represents Internal, external notation declaration */
    class NotationEntry
    {
	private String name, systemId, publicId;

	private boolean
            external,
            modified,
	    added,
	    deleted;

        /** Create a new NotationEntry from a notation declaration.
         * @param xmln the notation
         * @param external whether the declaration is external */
        NotationEntry (XMLNotation xmln, boolean external)
        {
	    this.name = xmln.getNodeName ();
	    this.publicId = xmln.getPublicId ();
	    this.systemId = xmln.getSystemId ();

	    this.modified = false;
	    this.added = false;
	    this.deleted = false;
            this.external = external;
        }
 
        /**
         * An entry created from just a name counts as added and modified, internal, with no ids
         * yet.
         */
        NotationEntry (String name)
        {
	    this.name = name;

	    this.modified = true;
	    this.added = true;
	    this.deleted = false;
            this.external = false;
        }

        NotationEntry (String name, String publicId, String systemId)
        {
	    this.name = name;
	    this.publicId = publicId;
	    this.systemId = systemId;

	    this.modified = true;
	    this.added = true;
	    this.deleted = false;
            this.external = false;
        }

	/** get the name of the Notation or entity declaration.
         * @return the name */
        public String getName ()
        {
	    return name;
        }

        /** @return the public id */
        public String getPublicId ()
        {
	    return publicId;
        }

        /** @return the system id */
        public String getSystemId ()
        {
	    return systemId;
        }

        /** reuse an instance of NotationEntry for possibly new
          * XMLNotation, check if it is entity and record.
          */
        public void updateFromNotation (XMLNotation xmln, boolean external)
        {
	    name = xmln.getNodeName ();
	    publicId = xmln.getPublicId ();
	    systemId = xmln.getSystemId ();

	    this.modified = false;
	    this.added = false;
	    this.deleted = false;
            this.external = external;
        }

        /**
         * Reusing a slot by name resets it to the same state as a new name-only entry, ids
         * cleared.
         */
        public void updateFromName (String name)
        {
	    this.name = name;
	    this.publicId = null;
	    this.systemId = null;

	    this.modified = true;
	    this.added = true;
	    this.deleted = false;
            this.external = false;
        }
        
        public boolean isExternal ()
        {
            return external;
        }

	public boolean isDeleted ()
	{
	    return deleted;
	}

        public boolean isModified ()
        {
	    return modified;
        }

        /** @return true if the entry has been added */
        public boolean isAdded ()
        {
	    return added;
        }

        /** set as being deleted */
	public void setDeleted (boolean deleted)
	{
	    this.deleted = deleted;
	}

        /** set a new Name for the Notation */
	public void setName (String name)
	{
	    this.name = name;
	    // Each setter marks the entry modified so applyChanges writes it back.
	    modified = true;
	}

        /** set a new publicId for the entity or notation */
	public void setPublicId (String publicId)
	{
	    this.publicId = publicId;
	    modified = true;
	}

        /** set a new systemId for the entity or notation */
	public void setSystemId (String systemId)
	{
	    this.systemId = systemId;
	    modified = true;
	}

        public String toString ()
        {
	    return getName ();
        }
    }
}
