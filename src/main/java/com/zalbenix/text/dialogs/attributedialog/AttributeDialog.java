package com.zalbenix.text.dialogs.attributedialog;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.AttributeDeclaration;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.XMLAttributeDecl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * The attribute table of one element: a row for each attribute the grammar
 * declares for it, with columns set, name, value, type and default. Ticking
 * "set" gives the attribute its default value (or an empty one), clearing it
 * removes the attribute, and a value typed into the value column is set on the
 * element; both go through the document, so they can be undone. Required and
 * fixed attributes can't be removed, fixed ones can't be changed. Rows whose
 * attribute is not valid ({@link #isValid}) are shown in red.
 * <p>
 * It is a panel: the attribute dialog, the docked attribute panel and the fix
 * element wizard show it.
 */
public class AttributeDialog extends JPanel
{
  protected static final int SET_COLUMN = 0;
  protected static final int NAME_COLUMN = 1;
  protected static final int VALUE_COLUMN = 2;
  protected static final int TYPE_COLUMN = 3;
  protected static final int DEFAULT_COLUMN = 4;

  protected Frame owner;
  protected PropertiesSource properties;
  protected ResourcesSource resources;

  protected TextElement element;
  /** The declarations given to setElement, or null for those of the grammar. */
  protected Vector sourceDeclarations;
  /** The declarations shown, one a row. */
  protected Vector rows = new Vector();
  protected boolean showAll;

  protected AttributeTableModel attributeModel;
  protected JTable table;
  protected JLabel nameLabel;
  protected JTextField nodeNameField;

  /**
   * @param owner the frame dialogs opened from here belong to
   * @param properties the settings ("xmleditor.ini.showattributes.showfixedattributes")
   * @param resources the labels
   */
  public AttributeDialog(Frame owner, PropertiesSource properties, ResourcesSource resources)
  {
    super(new BorderLayout());
    this.owner = owner;
    this.properties = properties;
    this.resources = resources;
    if (properties != null)
      showAll = properties.getPropertyAsBoolean("xmleditor.ini.showattributes.showfixedattributes");

    attributeModel = new AttributeTableModel();
    table = new JTable(attributeModel) {
      public TableCellEditor getCellEditor(int row, int column)
      {
        TableCellEditor editor = column == VALUE_COLUMN && row < rows.size()
            ? getValueEditor((AttributeDeclaration)rows.elementAt(row)) : null;
        return editor != null ? editor : super.getCellEditor(row, column);
      }
    };
    table.getTableHeader().setReorderingAllowed(false);
    table.getColumnModel().getColumn(SET_COLUMN).setMaxWidth(25);
    table.setDefaultRenderer(String.class, new ValidityRenderer());
    add(new JScrollPane(table), BorderLayout.CENTER);

    JPanel headerPanel = new JPanel(new BorderLayout(5, 5));
    headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    nameLabel = new JLabel(getResourceString("showattributes.namelabel"));
    headerPanel.add(nameLabel, BorderLayout.WEST);
    nodeNameField = new JTextField();
    nodeNameField.setEditable(false);
    headerPanel.add(nodeNameField, BorderLayout.CENTER);
    add(headerPanel, BorderLayout.NORTH);
  }

  protected String getResourceString(String key)
  {
    String value = resources != null ? resources.getResourceAsString(key) : null;
    return value != null ? value : key;
  }

  /**
   * Shows the attributes of an element; a null element empties the table. A
   * value still being typed is set on the element shown before.
   *
   * @param element the element
   * @param declarations the declarations to list, or null for all the
   *        grammar declares for the element
   */
  public void setElement(TextElement element, Enumeration declarations)
  {
    checkForCommitValues();
    this.element = element;
    sourceDeclarations = null;
    if (declarations != null)
    {
      sourceDeclarations = new Vector();
      while (declarations.hasMoreElements())
        sourceDeclarations.addElement(declarations.nextElement());
    }
    nodeNameField.setText(element != null ? element.getName() : "");
    loadRows();
  }

  public TextElement getElement()
  {
    return element;
  }

  /**
   * Whether fixed attributes are listed too; they are left out otherwise.
   */
  public void setShowAll(boolean showAll)
  {
    this.showAll = showAll;
    loadRows();
  }

  protected void loadRows()
  {
    if (table.isEditing())
      table.getCellEditor().cancelCellEditing();
    rows = new Vector();
    ElementGrammar grammar = getGrammar();
    if (element != null)
    {
      Enumeration declarations = sourceDeclarations != null ? sourceDeclarations.elements()
          : (grammar != null ? grammar.getXMLAttributeDeclarations(element) : null);
      while (declarations != null && declarations.hasMoreElements())
      {
        AttributeDeclaration decl = (AttributeDeclaration)declarations.nextElement();
        if (showAll || decl.getDefaultValueType() != XMLAttributeDecl.DEFAULTTYPE_FIXED)
          rows.addElement(decl);
      }
    }
    attributeModel.fireTableDataChanged();
  }

  protected XmlDocument getDocument()
  {
    return element != null ? element.getOwnerDocument() : null;
  }

  protected ElementGrammar getGrammar()
  {
    XmlDocument document = getDocument();
    return document != null ? document.getGrammar() : null;
  }

  /** The attribute of the element the declaration is for, or null if it is not set. */
  protected Attribute getAttribute(AttributeDeclaration decl)
  {
    return element.getAttributeNode(decl.getNamespaceURI(), decl.getLocalName());
  }

  /**
   * A missing attribute is valid unless it is required, a fixed one must have
   * the default value, an enumerated one one of its values.
   */
  protected boolean isValid(AttributeDeclaration decl)
  {
    if (decl == null)
      return false;
    Attribute att = getAttribute(decl);
    if (att == null)
      return decl.getDefaultValueType() != XMLAttributeDecl.DEFAULTTYPE_REQUIRED;
    if (decl.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_FIXED)
      return decl.getDefaultValue() != null ? decl.getDefaultValue().equals(att.getValue())
          : att.getValue() == null;
    return att.getValue() == null || element.getDocument().isValueAllowed(decl, att.getValue().trim());
  }

  /**
   * The editor of the value of the declared attribute, or null for the
   * table's text field.
   */
  protected TableCellEditor getValueEditor(AttributeDeclaration decl)
  {
    return null;
  }

  public boolean hasSelection()
  {
    return table.getSelectedRow() >= 0;
  }

  /** The declaration of the selected row, or null. */
  public AttributeDeclaration getSelectedAttribute()
  {
    int row = table.getSelectedRow();
    return row >= 0 && row < rows.size() ? (AttributeDeclaration)rows.elementAt(row) : null;
  }

  public void addListSelectionListener(ListSelectionListener listener)
  {
    table.getSelectionModel().addListSelectionListener(listener);
  }

  public void addTableModelListener(TableModelListener listener)
  {
    attributeModel.addTableModelListener(listener);
  }

  /**
   * Sets a value still being typed in the table on the element, so that it is
   * not lost when the document is closed or saved.
   */
  public void checkForCommitValues()
  {
    if (table.isEditing())
      table.getCellEditor().stopCellEditing();
  }

  /**
   * Sets the attribute on the element, or removes it for a null value. The
   * table follows.
   */
  protected void setValue(AttributeDeclaration decl, String value)
  {
    XmlDocument document = getDocument();
    if (value == null)
      document.unregisterAttribute(element, decl.getNamespaceURI(), decl.getLocalName());
    else
      document.registerAttribute(element, document.getGrammar().createXMLAttribute(decl, value));
    attributeModel.fireTableDataChanged();
  }

  /**
   * The rows of the table: one declaration each.
   */
  protected class AttributeTableModel extends AbstractTableModel
  {
    public int getColumnCount()
    {
      return 5;
    }

    public int getRowCount()
    {
      return rows.size();
    }

    public String getColumnName(int column)
    {
      switch (column)
      {
        case SET_COLUMN:
          return getResourceString("showattributes.setcol");
        case NAME_COLUMN:
          return getResourceString("showattributes.namecol");
        case VALUE_COLUMN:
          return getResourceString("showattributes.valuecol");
        case TYPE_COLUMN:
          return getResourceString("showattributes.typecol");
        default:
          return getResourceString("showattributes.defaultstringcol");
      }
    }

    public Class getColumnClass(int column)
    {
      return column == SET_COLUMN ? Boolean.class : String.class;
    }

    public Object getValueAt(int rowIndex, int column)
    {
      AttributeDeclaration decl = (AttributeDeclaration)rows.elementAt(rowIndex);
      Attribute att = getAttribute(decl);
      switch (column)
      {
        case SET_COLUMN:
          return att != null && att.isSpecified() ? Boolean.TRUE : Boolean.FALSE;
        case NAME_COLUMN:
          return decl.getName();
        case VALUE_COLUMN:
          return att != null ? att.getValue() : null;
        case TYPE_COLUMN:
          return XMLAttributeDecl.names[decl.getAttributeType()];
        default:
          return decl.getDefaultValueType() == XMLAttributeDecl.DEFAULTTYPE_NOTFIXED
              ? decl.getDefaultValue()
              : XMLAttributeDecl.names[decl.getDefaultValueType()]
                + (decl.getDefaultValue() != null ? " " + decl.getDefaultValue() : "");
      }
    }

    /**
     * Only set and value are editable. Fixed attributes are not; required
     * ones can be set but not removed.
     */
    public boolean isCellEditable(int rowIndex, int column)
    {
      AttributeDeclaration decl = (AttributeDeclaration)rows.elementAt(rowIndex);
      int defaultType = decl.getDefaultValueType();
      if (getDocument() == null || defaultType == XMLAttributeDecl.DEFAULTTYPE_FIXED)
        return false;
      if (column == VALUE_COLUMN)
        return true;
      if (column == SET_COLUMN)
        return !(defaultType == XMLAttributeDecl.DEFAULTTYPE_REQUIRED && getAttribute(decl) != null);
      return false;
    }

    public void setValueAt(Object value, int rowIndex, int column)
    {
      AttributeDeclaration decl = (AttributeDeclaration)rows.elementAt(rowIndex);
      if (column == VALUE_COLUMN)
      {
        String text = value != null ? value.toString() : "";
        Attribute att = getAttribute(decl);
        if (att == null || !text.equals(att.getValue()))
          setValue(decl, text);
      }
      else if (column == SET_COLUMN)
      {
        if (Boolean.TRUE.equals(value))
          setValue(decl, decl.getDefaultValue() != null ? decl.getDefaultValue() : "");
        else
          setValue(decl, null);
      }
    }
  }

  /**
   * Shows the rows of attributes that are not valid in red.
   */
  protected class ValidityRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      boolean valid = row >= rows.size()
          || AttributeDialog.this.isValid((AttributeDeclaration)rows.elementAt(row));
      setForeground(valid ? (isSelected ? table.getSelectionForeground() : table.getForeground())
          : Color.red);
      return this;
    }
  }
}
