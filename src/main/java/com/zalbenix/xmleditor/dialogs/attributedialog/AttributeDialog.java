/*
 * Shows the declared attributes of one element node in a five-column table and lets the user set,
 * unset and edit them, then apply or revert the changes. showNode copies the declarations into
 * sourceAttributes, and loadRows turns each visible one into an AttributeRow held in rows, which
 * the table model reads directly. The composite AttributeCellEditor writes each finished edit into
 * the current AttributeRow, and applyChanges then validates the rows and writes them to the
 * document. While applyChanges writes, the updating flag makes the dialog ignore the document's
 * own change events. Column widths are kept in IniSettings as serialized Integer objects carried
 * in an ISO-8859-1 string.
 */
package com.zalbenix.xmleditor.dialogs.attributedialog;

import com.zalbenix.share.event.XMLDocumentEvent;
import com.zalbenix.share.event.XtendedMultipleEvent;
import com.zalbenix.ui.TableModelWrapper;
import com.zalbenix.xml.XMLAttribute;
import com.zalbenix.xml.XMLAttributeDecl;
import com.zalbenix.xmleditor.dialogs.BaseEditorDialog;
import com.zalbenix.xmleditor.dialogs.SetIdRefsDialog;
import com.zalbenix.xmleditor.event.XmlEventListener;
import com.zalbenix.xmleditor.model.IdTable;
import com.zalbenix.xmleditor.model.XmlDocument;
import com.zalbenix.xmleditor.model.XmlModel;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

// referenced classes of package com.zalbenix.xmleditor.dialogs.attributedialog:
//            AttributeRow, AttributeValidator, NullAttributeValidator, IdValidator, 
//            NmtokenValidator, NmtokensValidator, FocusingTextField, ButtonCellEditor

public class AttributeDialog extends BaseEditorDialog
    implements TableModelListener, XmlEventListener, PropertyChangeListener
{

    public AttributeDialog(Frame frame, boolean modal)
    {
        // The frame is not handed to the superclass; it is kept in owner and used only as the
        // parent of the IDREFS list dialog.
        super(null, Messages.getString("showattributes.dialogtitle"), modal);
        // Order matters: validateRow picks index 1 for type 3, index 2 for type 7, index 3 for
        // type 8, and index 0 for every other type.
        validators = (new AttributeValidator[] {
            new NullAttributeValidator(), new IdValidator(this), new NmtokenValidator(this), new NmtokensValidator(this)
        });
        updating = false;
        sourceAttributes = new Vector();
        rows = new Vector();
        columnNames = new String[5];
        // A width of -1 means no saved width for that column, which restoreColumnLayout treats as
        // a reason to use its default split.
        columnWidths = (new int[] {
            -1, -1, -1, -1, -1
        });
        valueColumn = 2;
        setColumn = 0;
        owner = frame;
        // createTablePanel must run before restoreColumnLayout and attachColumnListeners because
        // it builds table and scrollPane. createButtonPanel must run before refreshText and
        // setDirty because both touch the buttons.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createTablePanel(), "Center");
        getContentPane().add(createButtonPanel(), "South");
        refreshText();
        setDirty(false);
        setSize(getPreferredSize());
        // pack gives scrollPane real bounds, so the default width split in restoreColumnLayout has
        // a nonzero width to divide.
        pack();
        restoreColumnLayout();
        attachColumnListeners();
        // One propertyChange method serves both this settings listener and the column listeners
        // added just above.
        IniSettings.getInstance().addPropertyChangeListener(this);
        showFixedAttributes = IniSettings.getInstance().getBoolean("xmleditor.ini.showattributes.showfixedattributes");
    }

    /**
     * Does nothing if the open cell edit cannot be stopped. Otherwise it asks only when there are
     * unapplied edits and at least one row. Yes (0) applies the edits; No only clears the dirty
     * flag, and rows keep their pending values until the next reload or reset. The option type 0
     * and message type 3 are Swing's YES_NO_OPTION and QUESTION_MESSAGE.
     */
    protected void promptIfDirty()
    {
        if(cellEditor.stopCellEditing())
        {
            if(isDirty() && rows.size() > 0)
            {
                int option = JOptionPane.showConfirmDialog(this, Messages.getString("showattributes.dirtymessage"), Messages.getString("showattributes.dirtytitle"), 0, 3);
                if(option == 0)
                    applyChanges();
                else
                    setDirty(false);
            }
        }
    }

    /**
     * Reacts only to events for the node currently shown, and not at all while applyChanges is
     * writing to the document.
     */
    public void attributesChangedUpdate(XMLDocumentEvent event)
    {
        if(updating)
            return;
        if(event != null)
        {
            TreePath path = event.getTreePath();
            if(path != null && path.getPathCount() > 0)
            {
                XmlModel.ElementNode node = (XmlModel.ElementNode)path.getLastPathComponent();
                if(node == currentNode)
                {
                    // The result is ignored: any open edit is committed when the editor allows it,
                    // so the dirty check below sees it.
                    cellEditor.stopCellEditing();
                    if(isDirty() && rows.size() > 0)
                    {
                        Object options[] = {
                            Messages.getString("showattributes.conflictcontinue"), Messages.getString("showattributes.conflictdiscard")
                        };
                        // Option 0 keeps the local edits and leaves the rows as they are. Any
                        // other answer, including closing the prompt (-1), drops the edits and
                        // reloads the rows from the node.
                        int option = JOptionPane.showOptionDialog(this, Messages.getString("showattributes.conflictmessage"), Messages.getString("showattributes.conflicttitle"), -1, 3, null, options, options[0]);
                        if(option != 0)
                        {
                            setDirty(false);
                            loadRows();
                        }
                    } else
                    {
                        loadRows();
                    }
                }
            }
        }
    }

    /**
     * Walks the rows in order. Rows with status 1 are removed from the node whatever their value.
     * Rows that are unset or have no pending value are skipped. For the others validateRow
     * decides: 0 writes the value, 2 resets the row and goes on, and 1 (the user chose to retry)
     * stops the loop. Rows already handled before that stop stay written, and the dialog stays
     * dirty.
     */
    protected void applyChanges()
    {
        if(cellEditor.stopCellEditing())
        {
            XmlDocument doc = (XmlDocument)getCurrentNode().getDocument();
            // Raised for the document writes so the attributesChangedUpdate callbacks they cause
            // are ignored instead of reloading rows in the middle of the loop.
            updating = true;
            boolean canClean = true;
            for(Enumeration e = rows.elements(); e.hasMoreElements();)
            {
                AttributeRow row = (AttributeRow)e.nextElement();
                if(row.getStatus() == 1)
                {
                    doc.removeAttribute(getCurrentNode(), row.getName());
                    continue;
                }
                if(!row.isSet() || !row.hasPendingValue())
                    continue;
                int result = validateRow(row);
                if(result == 1)
                {
                    canClean = false;
                    break;
                }
                if(result == 0)
                    doc.setAttribute(getCurrentNode(), new XMLAttribute(row.getName(), row.getValue().toString(), true));
                else
                	row.reset();
            }

            updating = false;
            setDirty(!canClean);
        }
    }

    JPanel createButtonPanel()
    {
        // Alignment 2 is FlowLayout.RIGHT, with 12-pixel horizontal and 8-pixel vertical gaps.
        JPanel panel = new JPanel(new FlowLayout(2, 12, 8));
        panel.setBorder(BorderFactory.createEtchedBorder());
        applyButton = new JButton();
        final class ApplyAction
            implements ActionListener
        {

            private final AttributeDialog dialog;

            ApplyAction(AttributeDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                dialog.applyChanges();
            }
        }
        applyButton.addActionListener(new ApplyAction(this));
        panel.add(applyButton);
        revertButton = new JButton();
        final class RevertAction
            implements ActionListener
        {

            private final AttributeDialog dialog;

            RevertAction(AttributeDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                dialog.revertChanges();
            }
        }
        revertButton.addActionListener(new RevertAction(this));
        panel.add(revertButton);
        closeButton = new JButton();
        // Close is the root pane's default button.
        getRootPane().setDefaultButton(closeButton);
        final class CloseAction
            implements ActionListener
        {

            private final AttributeDialog dialog;

            CloseAction(AttributeDialog dialog)
            {
                this.dialog = dialog;
            }

            /**
             * Hides the dialog only if nothing is left unapplied after the prompt, so a failed
             * apply with retry keeps it open.
             */
            public void actionPerformed(ActionEvent e)
            {
                dialog.promptIfDirty();
                if(!dialog.isDirty())
                    dialog.setVisible(false);
            }
        }
        closeButton.addActionListener(new CloseAction(this));
        panel.add(closeButton);
        return panel;
    }

    JPanel createTablePanel()
    {
        // Filled before the model is built because getColumnName reads this array; refreshText
        // refills it when the locale changes.
        columnNames[0] = Messages.getString("showattributes.setcol");
        columnNames[1] = Messages.getString("showattributes.namecol");
        columnNames[2] = Messages.getString("showattributes.valuecol");
        columnNames[3] = Messages.getString("showattributes.typecol");
        columnNames[4] = Messages.getString("showattributes.defaultstringcol");
        attributeModel = new AttributeTableModel();
        // The model is given the same Vector the dialog keeps, so loadRows fills it in place and
        // only has to fire a data change.
        attributeModel.setRows(rows);
        tableModelAdapter = new TableModelWrapper(attributeModel);
        table = new JTable(tableModelAdapter);
        table.setRowHeight(23);
        table.getTableHeader().setReorderingAllowed(false);
        // Mode 0 is JTable.AUTO_RESIZE_OFF, so the widths set here and in restoreColumnLayout are
        // used as given.
        table.setAutoResizeMode(0);
        // This local shadows the field; this.setColumn is model index 0.
        TableColumn setColumn = table.getColumnModel().getColumn(this.setColumn);
        // Min, max and width are pinned to 25 pixels, so the checkbox column cannot be resized.
        setColumn.setWidth(25);
        setColumn.setMinWidth(25);
        setColumn.setMaxWidth(25);
        String viewCols = IniSettings.getInstance().getString("xmleditor.ini.showattributes.viewcols");
        // Only fills columnWidths; the widths are applied to the columns later, in
        // restoreColumnLayout, after pack.
        restoreColumnWidths(viewCols);
        // One editor instance serves both editable columns and picks a sub-editor for each cell it
        // is asked to edit.
        cellEditor = new AttributeCellEditor();
        table.getColumnModel().getColumn(this.setColumn).setCellEditor(cellEditor);
        table.getColumnModel().getColumn(valueColumn).setCellEditor(cellEditor);
        tableModelAdapter.attachTable(table);
        scrollPane = new JScrollPane(table);
        scrollPane.setBorder(new CompoundBorder(paddingBorder, BorderFactory.createEtchedBorder()));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());
        panel.add(scrollPane, "Center");
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(new CompoundBorder(paddingBorder, BorderFactory.createEtchedBorder()));
        JPanel labelPanel = new JPanel();
        labelPanel.setBorder(paddingBorder);
        labelPanel.setLayout(new GridLayout(0, 1));
        nameLabel = new JLabel();
        labelPanel.add(nameLabel);
        headerPanel.add(labelPanel, "West");
        JPanel textPanel = new JPanel();
        textPanel.setBorder(paddingBorder);
        textPanel.setLayout(new GridLayout(0, 1));
        nodeNameField = new JTextField();
        nodeNameField.setEditable(false);
        textPanel.add(nodeNameField);
        headerPanel.add(textPanel, "Center");
        panel.add(headerPanel, "North");
        return panel;
    }

    public void contentChangedUpdate(XMLDocumentEvent event)
    {
    }

    public void editUpdate(XtendedMultipleEvent event)
    {
    }

    protected boolean isDirty()
    {
        return dirty;
    }

    protected XmlModel.ElementNode getCurrentNode()
    {
        return currentNode;
    }

    public String getTitleKey()
    {
        return "editing.showattributes";
    }

    /**
     * Returns the document's ID table, used to generate new ID values and to list existing IDs for
     * ID reference cells. Returns null when no node is shown or the node has no document.
     */
    IdTable getDtdSchema()
    {
        if(currentNode == null)
            return null;
        XmlDocument doc = (XmlDocument)currentNode.getDocument();
        Object schema = null;
        if(doc == null)
            return null;
        return doc.getIdTable();
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(640, 500);
    }

    /**
     * Preferred size equals the fixed 640 by 500 minimum, which the constructor passes to setSize.
     */
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }

    /**
     * Created on first use and reused for every IDREFS cell after that.
     */
    protected SetIdRefsDialog getListDialog()
    {
        if(listDialog == null)
            listDialog = new SetIdRefsDialog(owner);
        return listDialog;
    }

    /**
     * A null declaration is never hidden. A declaration whose default-value type is 11 is hidden
     * while the showfixedattributes setting is off.
     */
    protected boolean isHidden(XMLAttributeDecl decl)
    {
        if(decl == null)
            return false;
        if(decl.getDefaultValueType() == 11 && !showFixedAttributes)
            return true;
        return false;
    }

    /**
     * Expects the string from saveColumnWidths: decoding as ISO-8859-1 turns each char back into
     * exactly one byte of the object stream. Integer objects fill columnWidths from index 0 and
     * other objects are skipped. Widths read before the stream ends or fails are kept. For
     * example, five saved widths fill indices 0 to 4, and the sixth read throws EOFException,
     * which is caught.
     */
    public void restoreColumnWidths(String data)
    {
        if(data == null || data.length() == 0)
            return;
        try
        {
            ByteArrayInputStream bytes = new ByteArrayInputStream(data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            ObjectInputStream objIn = new ObjectInputStream(bytes);
            int count = 0;
            // reads until the stream ends or the array is full; either ends in an exception
            while(true)
            {
                Object o = objIn.readObject();
                if(o instanceof Integer)
                    columnWidths[count++] = ((Integer)o).intValue();
            }

        }
        catch(Exception e)
        {
            return;
        }
    }

    /**
     * A "columWidth" change from a TableColumn is stored under that column's model index, and all
     * five widths are saved again. A change to the show-fixed setting only updates the flag; rows
     * are filtered again on the next loadRows.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        String name = event.getPropertyName();
        if(name.equals("columWidth") && (event.getSource() instanceof TableColumn))
        {
            TableColumn col = (TableColumn)event.getSource();
            columnWidths[col.getModelIndex()] = col.getWidth();
            IniSettings.getInstance().setString("xmleditor.ini.showattributes.viewcols", saveColumnWidths());
        } else
        if(name.equals("xmleditor.ini.showattributes.showfixedattributes"))
            showFixedAttributes = IniSettings.getInstance().getBoolean("xmleditor.ini.showattributes.showfixedattributes");
    }

    /**
     * Rebuilds rows in place from sourceAttributes, skipping hidden declarations. A row is set,
     * and carries the node's value, when the node has the attribute; otherwise it is unset with an
     * empty value. After clearNode sourceAttributes is empty, so the loop never reads the null
     * currentNode.
     */
    private void loadRows()
    {
        rows.removeAllElements();
        for(Enumeration e = sourceAttributes.elements(); e.hasMoreElements();)
        {
            XMLAttributeDecl decl = (XMLAttributeDecl)e.nextElement();
            if(!isHidden(decl))
            {
                AttributeRow row;
                if(currentNode.hasAttribute(decl.getName()))
                    row = new AttributeRow(this, decl, currentNode.getAttribute(decl.getName()), true);
                else
                    row = new AttributeRow(this, decl, "", false);
                rows.addElement(row);
            }
        }

        // Needed because rows was changed in place behind the model.
        attributeModel.fireTableDataChanged();
    }

    public void attachColumnListeners()
    {
        // Hooks every column, so propertyChange hears width changes from all five.
        for(int i = 0; i < columnNames.length; i++)
            table.getColumnModel().getColumn(i).addPropertyChangeListener(this);

    }

    protected void revertChanges()
    {
        // Cancels, rather than stops, the open edit so its unfinished value is not committed into
        // a row that is about to be reset.
        cellEditor.cancelCellEditing();
        for(Enumeration e = rows.elements(); e.hasMoreElements(); ((AttributeRow)e.nextElement()).reset());
        setDirty(false);
        attributeModel.fireTableDataChanged();
    }

    /**
     * Writes each of the five widths as an Integer object, then turns the bytes into chars with
     * ISO-8859-1, one char per byte, so restoreColumnWidths can rebuild the same bytes. On an
     * error it prints it and returns whatever was written up to that point.
     */
    public String saveColumnWidths()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            ObjectOutputStream objOut = new ObjectOutputStream(bytes);
            for(int count = 0; count < columnWidths.length; count++)
                objOut.writeObject(new Integer(columnWidths[count]));

            objOut.flush();
            objOut.close();
            bytes.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.err.println((new StringBuffer()).append("Serialization error: ").append(e.toString()).toString());
        }
        return bytes.toString(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

	public void showNode(XmlModel.ElementNode node, Enumeration attributes, String title) {
		// Pending edits for the node shown before are offered for saving before the rows are
		// replaced.
		promptIfDirty();
		currentNode = node;
		// The enumeration is copied into sourceAttributes because loadRows and later reloads walk
		// it again.
		sourceAttributes.removeAllElements();
		Enumeration enumeration = attributes;
		while (enumeration.hasMoreElements()) {
			sourceAttributes.addElement(enumeration.nextElement());
		}
		if (title != null)
			nodeNameField.setText(title);
		else
			nodeNameField.setText(node.getDisplayName());
		loadRows();
		setDirty(false);
	}

    public void clearNode()
    {
        promptIfDirty();
        currentNode = null;
        sourceAttributes.removeAllElements();
        nodeNameField.setText("");
        loadRows();
        setDirty(false);
    }

    /**
     * Applies every saved width. If no column has one, the scroll pane width minus the 25-pixel
     * set column is shared equally by columns 1 to 4. For example, a width of 625 gives (625 - 25)
     * / 4 = 150 pixels each. One saved width is enough to skip the split for all columns.
     */
    public void restoreColumnLayout()
    {
        boolean customized = false;
        for(int count = 0; count < columnNames.length; count++)
        {
            TableColumn column = table.getColumnModel().getColumn(count);
            if(columnWidths[count] != -1)
            {
                column.setPreferredWidth(columnWidths[count]);
                customized = true;
            }
        }

        if(!customized)
        {
            int widths = scrollPane.getBounds().width;
            int result = (widths - 25) / 4;
            for(int count = 1; count < 5; count++)
                table.getColumnModel().getColumn(count).setPreferredWidth(result);

        }
    }

    /**
     * Apply and Revert are enabled exactly while there are unapplied edits.
     */
    protected void setDirty(boolean dirty)
    {
        applyButton.setEnabled(dirty);
        revertButton.setEnabled(dirty);
        this.dirty = dirty;
    }

    public void refreshText()
    {
        registerForLocale();
        setTitle(Messages.getString("showattributes.dialogtitle"));
        applyButton.setText(Messages.getString("showattributes.applybutton"));
        revertButton.setText(Messages.getString("showattributes.revertbutton"));
        closeButton.setText(Messages.getString("showattributes.closebutton"));
        // Updates the array that getColumnName reads, so the header shows the new names.
        columnNames[0] = Messages.getString("showattributes.setcol");
        columnNames[1] = Messages.getString("showattributes.namecol");
        columnNames[2] = Messages.getString("showattributes.valuecol");
        columnNames[3] = Messages.getString("showattributes.typecol");
        columnNames[4] = Messages.getString("showattributes.defaultstringcol");
        nameLabel.setText(Messages.getString("showattributes.namelabel"));
        registerWithTitle();
    }

    public void tableChanged(TableModelEvent e)
    {
        int aRow = e.getFirstRow();
        int aColumn = e.getColumn();
        String columnName = table.getModel().getColumnName(aColumn);
        Object data = table.getModel().getValueAt(aRow, aColumn);
    }

    /**
     * Chooses a validator by attribute type and returns 0 when the value is valid. On failure it
     * shows the validator's message, or a generic one when that is empty, as "name: message"
     * followed by a retry question. Yes (0) returns 1, meaning retry, and No returns 2, meaning
     * drop this change. Option type 0 is YES_NO_OPTION and message type 0 is ERROR_MESSAGE.
     */
    protected int validateRow(AttributeRow row)
    {
        AttributeValidator validator = validators[0];
        if(row.getType() == 3)
            validator = validators[1];
        else
        if(row.getType() == 7)
            validator = validators[2];
        else
            if(row.getType() == 8)
                validator = validators[3];
        // The second argument casts the value to String, so a row value reaching here must be a
        // String or null.
        int result = validator.validate(row.getValue() == null ? null : row.getValue().toString(), (String)row.getValue(), getCurrentNode().getName(), row.getName());
        if(result != 0)
        {
            String errorMessage = validator.getErrorMessage(result);
            if(errorMessage == null || errorMessage.length() == 0)
                errorMessage = Messages.getString("attributeframe.notvalidmessage");
            String message = (new StringBuffer()).append(row.getName()).append(": ").append(errorMessage).append("\n").append(Messages.getString("attributeframe.retryquestion")).toString();
            String title = Messages.getString("attributeframe.notvalidtitle");
            int option = JOptionPane.showConfirmDialog(this, message, title, 0, 0);
            if(option == 0)
                return 1;
            else
                return 2;
        } else
        {
            return 0;
        }
    }

    protected static final String showColumnKey = "SHOWCOLUMN";
    static final int columnCount = 5;
    static final int columnMinWidth = 25;
    static final int rowHeight = 23;
    protected static final boolean debugMode = false;
    /**
     * True only while applyChanges writes to the document.
     */
    protected boolean updating;
    protected JTable table;
    protected JScrollPane scrollPane;
    protected JButton applyButton;
    protected JButton closeButton;
    protected JButton revertButton;
    protected TableModelWrapper tableModelAdapter;
    protected AttributeTableModel attributeModel;
    protected XmlModel.ElementNode currentNode;
    protected Vector sourceAttributes;
    /**
     * The same Vector the table model reads.
     */
    protected Vector rows;
    protected String columnNames[];
    protected int columnWidths[];
    public static final String EMPTY = "";
    protected boolean showFixedAttributes;
    /**
     * Model indices that isCellEditable and the cell editor use to tell the value column from the
     * set column.
     */
    protected int valueColumn;
    protected int setColumn;
    protected JLabel nameLabel;
    protected JTextField nodeNameField;
    protected static final EmptyBorder paddingBorder = new EmptyBorder(5, 5, 5, 5);
    JMenuBar menuBar;
    boolean dirty;
    AttributeCellEditor cellEditor;
    Frame owner;
    AttributeValidator validators[];
    static final int VALIDATOR_TEXT = 0;
    static final int VALIDATOR_CLASS = 1;
    static final int VALIDATOR_TOKEN = 2;
    static final int VALIDATOR_DEFAULT = 3;
    static final int SET_COLUMN_INDEX = 0;
    static final int NAME_COLUMN_INDEX = 1;
    static final int VALUE_COLUMN_INDEX = 2;
    private SetIdRefsDialog listDialog;

    /**
     * Read-only view over the dialog's rows. setValueAt is empty because the cell editor writes
     * edits straight into the AttributeRow objects.
     */
    public class AttributeTableModel extends AbstractTableModel
    {

        public AttributeTableModel()
        {
        }

        public AttributeRow getRow(int rowIndex)
        {
            return (AttributeRow)rows.elementAt(rowIndex);
        }

        /**
         * Column 0 reports Boolean, so JTable's default renderer draws it as a checkbox.
         */
        public Class getColumnClass(int columnIndex)
        {
            switch(columnIndex)
            {
            case 0:
                return Boolean.class;
            case 1:
                return String.class;
            case 2:
                return Class.class;
            case 3:
                return String.class;
            case 4:
                return String.class;
            default:
                return Class.class;
            }
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public String getColumnName(int columnIndex)
        {
            return columnNames[columnIndex];
        }

        public int getRowCount()
        {
            return rows.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            AttributeRow row = (AttributeRow)rows.elementAt(rowIndex);
            if(row == null)
                return null;
            switch(columnIndex)
            {
            case 0:
                return row.isSet() ? Boolean.TRUE : Boolean.FALSE;
            case 1:
                return row.getName();
            case 2:
                return row.getValue();
            case 3:
                return row.getTypeName();
            case 4:
                return row.getDefaultString();
            default:
                // any other column, e.g. -1 as used by the cell editor, yields the row itself
                return row;
            }
        }

        /**
         * Only the value and set columns are editable. The value cell needs the row to be set, and
         * is locked when the default type is 11. The set checkbox is locked once the row is set
         * and its default type is 14 or 11, so such a row cannot be unset from the table. For
         * example, a set row of default type 14 has a locked checkbox but an editable value.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            AttributeRow row;
            if((row = (AttributeRow)rows.elementAt(rowIndex)) == null)
                return false;
            if(columnIndex != valueColumn && columnIndex != setColumn)
                return false;
            if(columnIndex != setColumn && !row.isSet())
                return false;
            if(columnIndex == setColumn && (row.getDefaultType() == 14 || row.getDefaultType() == 11) && row.isSet())
                return false;
            if(columnIndex != setColumn && row.getDefaultType() == 11)
                return false;
            else
                return true;
        }

        /**
         * Replaces the dialog's field itself and fires a structure change so the table rebuilds
         * its columns.
         */
        public void setRows(Vector rows)
        {
            AttributeDialog.this.rows = rows;
            fireTableStructureChanged();
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
        }
    }


    /**
     * Delegates to four DefaultCellEditors indexed COMBO 0, CHECK 1, TEXT 2 and CUSTOM 3.
     * activeIndex 4 (NONE) means no delegate is chosen, and most delegating methods then do
     * nothing. getTableCellEditorComponent picks the delegate for each cell; stopCellEditing asks
     * that delegate to stop and then commitEdit writes the result into currentAttribute.
     */
    protected class AttributeCellEditor
        implements TableCellEditor
    {

        /**
         * Listeners go to whichever delegate is active when they are added; choosing another
         * delegate later does not move them.
         */
        public void addCellEditorListener(CellEditorListener listener)
        {
            if(activeIndex != 4)
                editors[activeIndex].addCellEditorListener(listener);
        }

        /**
         * In the set column, ticking an unset row activates it with a new ID for type 3, otherwise
         * with the declared default, and falls back to getFallbackValue when that is null or
         * empty. Unticking a set row deactivates it. In the value column the combo selection, text
         * field text or custom editor value goes through setValueText. Clearing editing makes a
         * second call do nothing. Returns true in every case.
         */
        public boolean commitEdit()
        {
            if(editing && activeIndex >= 0 && activeIndex < 4 && editors[activeIndex] != null)
            {
                String currentValue = null;
                if(currentAttribute != null)
                {
                    if(setColumnActive)
                    {
                        if(checkEditor.isSelected() && !currentAttribute.isSet())
                        {
                            if(currentAttribute.getType() == 3)
                                currentValue = getDtdSchema().generateId();
                            else
                                currentValue = currentAttribute.getDefaultString();
                            if(currentValue == null || currentValue.equals(""))
                                currentValue = currentAttribute.getFallbackValue();
                            currentAttribute.activate(currentValue);
                        } else
                        if(!checkEditor.isSelected() && currentAttribute.isSet())
                            currentAttribute.deactivate();
                        setColumnActive = false;
                    } else
                    if(activeIndex == 2)
                    {
                        currentValue = textEditor.getText();
                        currentAttribute.setValueText(currentValue);
                    } else
                    if(activeIndex == 0)
                    {
                        if(comboEditor.getSelectedItem() != null)
                        {
                            currentValue = comboEditor.getSelectedItem().toString();
                            currentAttribute.setValueText(currentValue);
                        }
                    } else
                    if(activeIndex == 3)
                    {
                        currentValue = (String)editors[3].getCellEditorValue();
                        currentAttribute.setValueText(currentValue);
                    }
                    editing = false;
                }
            }
            return true;
        }

        public void cancelCellEditing()
        {
            if(activeIndex != 4)
                editors[activeIndex].cancelCellEditing();
        }

        /**
         * Commits before reading, so a caller that reads the value gets it after the row has
         * already been updated.
         */
        public Object getCellEditorValue()
        {
            switch(activeIndex)
            {
            case 0:
            case 1:
            case 2:
            case 3:
                commitEdit();
                return editors[activeIndex].getCellEditorValue();
            default:
                return null;
            }
        }

        public int getClickCount()
        {
            int clickCount = 0;
            if(activeIndex != 4)
                clickCount = editors[activeIndex].getClickCountToStart();
            return clickCount;
        }

        public Component getEditorComponent()
        {
            if(activeIndex == 4)
                return null;
            else
                return editors[activeIndex].getComponent();
        }

        /**
         * Takes the row through column -1, for which the model returns the AttributeRow itself.
         * Type 6 fills the combo with the row's options; type 4 shows the ID table's ordered IDs
         * in the combo; type 5 uses the button editor with the list dialog holding all ID keys and
         * the current value. Any other type uses the text field, and the set column uses the
         * checkbox.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex)
        {
            currentAttribute = (AttributeRow)tableModelAdapter.getValueAt(rowIndex, -1);
            this.rowIndex = rowIndex;
            setColumnActive = false;
            if(currentAttribute != null)
            {
                activeIndex = 4;
                if(vColIndex == valueColumn)
                {
                    if(currentAttribute.getType() == 6)
                    {
                        comboEditor.removeAllItems();
                        // One combo is shared by all rows, so its items are replaced on every
                        // edit.
                        for(Enumeration enumeration = currentAttribute.getOptions(); enumeration.hasMoreElements(); comboEditor.addItem(enumeration.nextElement()));
                        comboEditor.setSelectedItem(value);
                        activeIndex = 0;
                    } else
                    if(currentAttribute.getType() == 4)
                    {
                        Vector options = getDtdSchema().copyOrderedIds();
                        DefaultComboBoxModel model = new DefaultComboBoxModel(options);
                        comboEditor.setModel(model);
                        comboEditor.setSelectedItem(value);
                        activeIndex = 0;
                    } else
                    if(currentAttribute.getType() == 5)
                    {
                        SetIdRefsDialog listDialog = getListDialog();
                        listDialog.setItems(getDtdSchema().keys(), value.toString());
                        activeIndex = 3;
                        ((ButtonCellEditor)editors[activeIndex]).setHandler(listDialog);
                    } else
                    {
                        activeIndex = 2;
                    }
                } else
                if(vColIndex == setColumn)
                {
                    setColumnActive = true;
                    activeIndex = 1;
                }
                editing = true;
                return editors[activeIndex].getTableCellEditorComponent(table, value, isSelected, rowIndex, vColIndex);
            }
            return null;
        }

        /**
         * Always true; whether a cell may be edited is decided by the model's isCellEditable.
         */
        public boolean isCellEditable(EventObject anEvent)
        {
            return true;
        }

        public void removeCellEditorListener(CellEditorListener listener)
        {
            if(activeIndex != 4)
                editors[activeIndex].removeCellEditorListener(listener);
        }

        public void setClickCount(int count)
        {
            if(activeIndex != 4)
                editors[activeIndex].setClickCountToStart(count);
        }

        public boolean shouldSelectCell(EventObject anEvent)
        {
            boolean retValue = false;
            if(activeIndex != 4)
                retValue = editors[activeIndex].shouldSelectCell(anEvent);
            return retValue;
        }

        /**
         * Returns true without doing anything when no edit is open, so applyChanges and
         * promptIfDirty can go ahead. Otherwise it commits only if the delegate agrees to stop,
         * and clears stopping on both paths.
         */
        public boolean stopCellEditing()
        {
            // guards against re-entry from the focus and key listeners of the text editor
            if(stopping)
                return false;
            stopping = true;
            if(editing && activeIndex >= 0 && activeIndex < 4 && editors[activeIndex] != null && currentAttribute != null)
            {
                if(!setColumnActive)
                    switch(activeIndex)
                    {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        if(editors[activeIndex].getCellEditorValue() != null)
                            editors[activeIndex].getCellEditorValue().toString();
                        break;
                    }
                // If a listener reads getCellEditorValue during this call, the commit happens
                // there, and the commitEdit below finds editing false and does nothing.
                boolean shouldStop = editors[activeIndex].stopCellEditing();
                if(shouldStop)
                    commitEdit();
                stopping = false;
                return shouldStop;
            } else
            {
                stopping = false;
                return true;
            }
        }

        protected DefaultCellEditor editors[];
        /**
         * Index into editors, or 4 when no delegate is chosen.
         */
        protected int activeIndex;
        protected JTextField textEditor;
        protected JComboBox comboEditor;
        protected JCheckBox checkEditor;
        protected AttributeRow currentAttribute;
        protected boolean setColumnActive;
        protected boolean editing;
        protected int rowIndex;
        private static final int COMBO = 0;
        private static final int CHECK = 1;
        private static final int TEXT = 2;
        private static final int CUSTOM = 3;
        private static final int NONE = 4;
        boolean stopping;

        public AttributeCellEditor()
        {
            stopping = false;
            editors = new DefaultCellEditor[4];
            // The text field stops editing when it loses focus or Enter is pressed. Both paths
            // check stopping so they do not re-enter an edit that is already being stopped.
            textEditor = new FocusingTextField();
            final class EditorFocusListener extends FocusAdapter
            {

                private final AttributeCellEditor editor;

                EditorFocusListener(AttributeCellEditor editor)
                {
                    this.editor = editor;
                }

                public void focusLost(FocusEvent e)
                {
                    if(!editor.stopping)
                        editor.stopCellEditing();
                }
            }
            textEditor.addFocusListener(new EditorFocusListener(this));
            final class EditorKeyListener extends KeyAdapter
            {

                private final AttributeCellEditor editor;

                EditorKeyListener(AttributeCellEditor editor)
                {
                    this.editor = editor;
                }

                public void keyPressed(KeyEvent e)
                {
                    // Key code 10 is KeyEvent.VK_ENTER. Consuming it keeps the key from reaching
                    // other handlers after the commit.
                    if(!editor.stopping && e.getKeyCode() == 10)
                    {
                        editor.stopCellEditing();
                        e.consume();
                    }
                }
            }
            textEditor.addKeyListener(new EditorKeyListener(this));
            editors[2] = new DefaultCellEditor(textEditor);
            comboEditor = new JComboBox();
            editors[0] = new DefaultCellEditor(comboEditor);
            checkEditor = new JCheckBox();
            checkEditor.setHorizontalAlignment(0);
            final class CheckBoxListener
                implements ActionListener
            {

                private final AttributeCellEditor editor;

                CheckBoxListener(AttributeCellEditor editor)
                {
                    this.editor = editor;
                }

                public void actionPerformed(ActionEvent e)
                {
                    // Every click commits at once, so ticking or unticking takes effect without
                    // leaving the cell.
                    editor.stopCellEditing();
                }
            }
            checkEditor.addActionListener(new CheckBoxListener(this));
            editors[1] = new DefaultCellEditor(checkEditor);
            editors[3] = new ButtonCellEditor();
            activeIndex = 4;
            editing = false;
        }
    }

}
