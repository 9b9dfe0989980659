/*
 * Edits the fallback grammar settings in a preferences panel: either one DTD location typed in a
 * text field, or a table of namespace-to-schema pairs, with two radio buttons choosing which mode
 * is active. loadValues reads three properties into the widgets, and the listeners on the field,
 * the table model and the DTD radio set the modified flag as the user edits. save writes back only
 * the active mode's properties and removes the other mode's. A loading flag, raised while
 * loadValues runs, keeps the listeners from counting those programmatic changes as edits. The
 * static getFallbackGrammars reads the same properties without a panel and parses them the same
 * way loadValues does.
 */
package com.zalbenix.xmleditor.dialogs.panels;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class FallbackGrammarsPanel extends JPanel {
    private JTable grammarTable;
    private JTextField dtdField;
    private JRadioButton dtdRadio;
    private JRadioButton xsRadio;
    /**
     * Raised only while loadValues fills the widgets; every listener checks it through isUpdating,
     * so filling the form does not set modified.
     */
    private boolean loading = false;

    /** "modified" flag */
    boolean modified = false;
    ResourcesSource resources;
    PropertiesSource properties;

    /**
     * Nine, the length of the literal prefix; newNamespacePrefix truncates its buffer back to this
     * length before appending each counter value.
     */
    private static final int namespaceLength = "NAMESPACE".length();
    
    public FallbackGrammarsPanel(ResourcesSource resources, PropertiesSource properties) {
        setResources(resources);
        setProperties(properties);
        
        GridBagLayout gridBagLayout = new GridBagLayout();
        setLayout(gridBagLayout);
        
        // One constraints object is reused for every component; GridBagLayout.setConstraints keeps
        // its own copy, so later changes to gridx and gridy only affect components added
        // afterwards, while the WEST anchor set once carries over to all of them.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        ButtonGroup buttonGroup = new ButtonGroup();
        
        dtdRadio = new JRadioButton();
        buttonGroup.add(dtdRadio);
        
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagLayout.setConstraints(dtdRadio, gridBagConstraints);
        add(dtdRadio);
        
        dtdField = new JTextField(30);
        // Typing or deleting in the DTD field marks the panel modified unless loadValues is
        // setting the text; changedUpdate reports attribute changes only and is ignored.
        dtdField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {}
            
            public void insertUpdate(DocumentEvent e) { if (!isUpdating()) FallbackGrammarsPanel.this.modified = true; }
            
            public void removeUpdate(DocumentEvent e) { if (!isUpdating()) FallbackGrammarsPanel.this.modified = true; }
        });

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagLayout.setConstraints(dtdField, gridBagConstraints);
        add(dtdField);
        
        xsRadio = new JRadioButton();
        buttonGroup.add(xsRadio);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagLayout.setConstraints(xsRadio, gridBagConstraints);
        add(xsRadio);
        
        // The model keeps one trailing placeholder row, with a generated namespace and an empty
        // schema, added by loadValues or by setValueAt; the edit rules below rely on that row
        // being last.
        grammarTable = new JTable(new DefaultTableModel() {
                                        {
                                            setColumnCount(2);
                                        }
                                        
                                        public boolean isCellEditable(int row, int column) {
                                            switch(column) {
                                                case 0:
                                                default:
                                                    return true;
                                            }
                                        }
                                        
                                        public void setValueAt(Object value, int row, int column)
                                        {
                                            // Any edit marks the panel modified unless loading;
                                            // after that, the schema column decides whether a row
                                            // is removed or appended.
                                            if (!isUpdating()) FallbackGrammarsPanel.this.modified = true;
                                            
                                            // Clearing the schema of a real row deletes it: with
                                            // rows (urn:a, a.xsd) and (NAMESPACE0, ""), clearing
                                            // a.xsd removes the first row and leaves only the
                                            // placeholder.
                                            if (!isUpdating() && column == 1 && row != getRowCount() - 1 && ((String)value).length() == 0)
                                            {
                                                removeRow(row);
                                                getGrammarTable().repaint();
                                            }
                                            else if (!isUpdating() && column == 1 && row == getRowCount() - 1 && ((String)value).length() != 0)
                                            {
                                                // Filling the schema of the placeholder row turns it
                                                // into a real row and appends a fresh placeholder;
                                                // with NAMESPACE0 now in use, the new row gets
                                                // NAMESPACE1.
                                                super.setValueAt(value, row, column);
                                                addRow(new Object[] { getNewNamespacePrefix(), "" });
                                                getGrammarTable().repaint();
                                            }
                                            else
                                            {
                                                super.setValueAt(value, row, column);
                                            }
                                        }
                                    });
 
// Draws the cell text gray while the table is disabled, which is the case whenever the DTD radio
// is selected, and black otherwise.
grammarTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
                                        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                                            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                                            
                                            if (!table.isEnabled()) {
                                                this.setForeground(Color.gray);
                                            } else {
                                                this.setForeground(Color.black);
                                            }

                                            return this;
                                        }
                                    });

        JScrollPane grammarTableScroller = new JScrollPane(grammarTable);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 1;
        gridBagLayout.setConstraints(grammarTableScroller, gridBagConstraints);
        add(grammarTableScroller);
        
        // Only the DTD radio has a listener; selecting the schema radio deselects the DTD radio
        // through the button group, which fires this listener as well.
        dtdRadio.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) { boolean dtdSelected = FallbackGrammarsPanel.this.getDtdRadio().isSelected();
                // ChangeListener also fires on rollover and press, so modified is set only on a
                // real mode switch: the table is enabled exactly in schema mode, so dtdSelected
                // equal to isEnabled means the selection has just flipped.
                if (!isUpdating() && dtdSelected == FallbackGrammarsPanel.this.getGrammarTable().isEnabled()) FallbackGrammarsPanel.this.modified = true;
                
                FallbackGrammarsPanel.this.getGrammarTable().setEnabled(!dtdSelected);
                FallbackGrammarsPanel.this.getDtdField().setEnabled(dtdSelected);
            }
        });
        // The table starts enabled, so selecting DTD mode here sets modified through the listener,
        // and the next line clears it again. The table has no rows until loadValues or reset runs.
        dtdRadio.setSelected(true);
        modified = false;

        updateText();
    }
    
    
    /** Method that sets the resources source
      */
    public void setResources(ResourcesSource resources) {
        this.resources = resources;
    }
    
    /** Method that returns the resources source
    */
    public ResourcesSource getResources() {
        return resources;
    }
 
    /**Method that sets the properties source
      */
    public void setProperties(PropertiesSource properties) {
        this.properties = properties;
    }

    /** Get the modified flag */
    public boolean isModified() {
        return modified;
    }

    /** Reset the panel */
    public void reset() {
        // Listeners stay quiet during loadValues, so clearing the flag afterwards only discards
        // edits made before the reset.
        loadValues();
        modified = false;
    }
    
    public void loadValues() {
        this.loading = true;
        // A missing property reads as an empty string, which the checks below treat as not set.
        String nnGrammar = this.properties.getPropertyAsString("fallback.grammars.no.ns.grammar", "");
        String dtdGrammar = this.properties.getPropertyAsString("fallback.grammars.dtd.grammar", "");
        String schemaGrammars = this.properties.getPropertyAsString("fallback.grammars.schema.grammars", "");
        java.util.Hashtable grammars = new java.util.Hashtable();
        // The schema property holds space-separated namespace and location pairs. A trailing
        // namespace with no location is dropped: "urn:a a.xsd urn:b" yields only urn:a mapped to
        // a.xsd.
        StringTokenizer tokenizer = new StringTokenizer(schemaGrammars, " ");
        
        while (tokenizer.hasMoreTokens()) {
            String namespace = tokenizer.nextToken();
            String nsSchemaLoc = null;
            if (tokenizer.hasMoreTokens()) {
                nsSchemaLoc = tokenizer.nextToken();
            }
            if (nsSchemaLoc != null) grammars.put(namespace, nsSchemaLoc);
        }
        // The no-namespace schema goes under the empty-string key, which save recognises again by
        // an empty namespace cell.
        if (nnGrammar.length() > 0) grammars.put("", nnGrammar);
        this.dtdField.setText(dtdGrammar);
        // A non-empty DTD selects DTD mode; otherwise schema mode is shown, even when no schemas
        // are stored.
        if (dtdGrammar.length() > 0) this.dtdRadio.setSelected(true);
        else this.xsRadio.setSelected(true);
        
        javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel)this.grammarTable.getModel();
        
        // Rows follow the Hashtable's enumeration order, so they need not match the order in which
        // they were stored.
        model.setRowCount(0); Enumeration namespaces = grammars.keys(); while (namespaces.hasMoreElements()) { Object ns = namespaces.nextElement(); model.addRow(new Object[] { ns, grammars.get(ns) }); }
        // The placeholder is added after the real rows so that newNamespacePrefix sees their
        // namespaces and picks an unused one.
        model.addRow(new Object[] { newNamespacePrefix(), "" });
        this.loading = false;
    }
    
    /** Save the changes in the panel to the properties source
     */
    public void save() {
        // Nothing is written unless an edit has been made since the last load, reset or save.
        if (!isModified()) {
            return
;
        }
        if (!this.dtdRadio.isSelected())
        {
            this.properties.removeProperty("fallback.grammars.dtd.grammar");
            StringBuffer buffer = new StringBuffer();
            javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel)this.grammarTable.getModel();
            
            String noNamespaceGrammar = "";
            // The loop stops before the last row, the placeholder. A row with an empty namespace
            // becomes the no-namespace grammar, and the last such row wins. Rows (urn:a, a.xsd),
            // ("", local.xsd) and the placeholder give no.ns local.xsd and schema.grammars "urn:a
            // a.xsd ", whose trailing space the tokenizer skips on load.
            for (int i = 0; i < model.getRowCount() - 1; i++) {
                String namespace = (String)model.getValueAt(i, 0);
                String schema = (String)model.getValueAt(i, 1);
                if (namespace.length() == 0) {
                    noNamespaceGrammar = schema;
                } else {
                    buffer.append(namespace);
                    buffer.append(" ");
                    buffer.append(schema);
                    buffer.append(" ");
                }
            }
            this.properties.setProperty("fallback.grammars.no.ns.grammar", noNamespaceGrammar);
            this.properties.setProperty("fallback.grammars.schema.grammars", buffer.toString());
        }
        else
        {
            this.properties.removeProperty("fallback.grammars.no.ns.grammar");
            this.properties.removeProperty("fallback.grammars.schema.grammars");
            // The field text is stored even when it is empty; loadValues then reads an empty DTD
            // and shows schema mode.
            this.properties.setProperty("fallback.grammars.dtd.grammar", this.dtdField.getText());
        }
        this.modified = false;
    }

    /**
     * Tries NAMESPACE0, NAMESPACE1 and so on, returning the first name that no row's namespace
     * cell holds; with NAMESPACE0 and NAMESPACE1 present it returns NAMESPACE2.
     */
    private String newNamespacePrefix() {
        DefaultTableModel model = (DefaultTableModel)getGrammarTable().getModel();
        Hashtable namespaces = new Hashtable();
        for (int i = 0; i < model.getRowCount(); i++) {
            namespaces.put(model.getValueAt(i, 0), "");
        }
        StringBuffer newPrefix = new StringBuffer("NAMESPACE");
        String prefix = null;
        int counter = 0;
        do {
            // Cuts the buffer back to the bare prefix, so each try carries only one counter value.
            newPrefix.setLength(namespaceLength);
            newPrefix.append(counter++);
            prefix = newPrefix.toString();
        } while (namespaces.containsKey(prefix));
        return prefix;
    }
    
    /** Update the texts
      */
    protected void updateText() {
        // Runs at the end of the constructor, once all widgets exist; it relabels both radios and
        // both column headers, and setColumnIdentifiers keeps the model at two columns.
        ResourcesSource source = getResources();
        this.xsRadio.setText(source.getResourceAsString("preferences.fallbackgrammars.xs.radio"));
        this.dtdRadio.setText(source.getResourceAsString("preferences.fallbackgrammars.dtd.radio"));
        String[] columnIdentifiers = new String[2];
        columnIdentifiers[0] = source.getResourceAsString("preferences.fallbackgrammars.xs.ns.column");
        columnIdentifiers[1] = source.getResourceAsString("preferences.fallbackgrammars.xs.schema.column");
        ((DefaultTableModel)this.grammarTable.getModel()).setColumnIdentifiers(columnIdentifiers);
    }

    /** Get the fallback grammars
     * @return returns the list of fallback grammars.
     * The no namespace schema will be stored in the entry
     *     with an empty namespace (""). If a fallback dtd is defined,
     *     only that dtd is returned, under a special key.
     */
    public static Hashtable getFallbackGrammars(PropertiesSource properties) {
        // A stored DTD takes precedence over any schemas, as it does in loadValues, so the result
        // is either the single marker-key entry or the namespace map, never both.
        String dtdGrammar = properties.getPropertyAsString("fallback.grammars.dtd.grammar", "");
        if (dtdGrammar.length() > 0) {
            java.util.Hashtable grammars = new java.util.Hashtable();
            grammars.put("!*$FALLBACK_DTD$*!", dtdGrammar);
            return grammars;
        }
        String nnGrammar = properties.getPropertyAsString("fallback.grammars.no.ns.grammar", "");
        String schemaGrammars = properties.getPropertyAsString("fallback.grammars.schema.grammars", "");
        java.util.Hashtable grammars = new java.util.Hashtable();
        // Uses the same pair parsing as loadValues: a trailing namespace without a location is
        // dropped, and the no-namespace schema is keyed by the empty string.
        StringTokenizer tokenizer = new StringTokenizer(schemaGrammars, " ");

        while (tokenizer.hasMoreTokens()) {
            String namespace = tokenizer.nextToken();
            String nsSchemaLoc = null;
            if (tokenizer.hasMoreTokens()) {
                nsSchemaLoc = tokenizer.nextToken();
            }
            if (nsSchemaLoc != null) grammars.put(namespace, nsSchemaLoc);
        }
        if (nnGrammar.length() > 0) grammars.put("", nnGrammar);
        return grammars;
    }
    

    /**
     * Exposes the loading flag to the anonymous listeners and the table model.
     */
    boolean isUpdating() { return this.loading; }
    
    JTable getGrammarTable() { return this.grammarTable; }
    
    /**
     * Called by the table model when it appends a new placeholder row.
     */
    String getNewNamespacePrefix() { return newNamespacePrefix(); }
    
    JRadioButton getDtdRadio() {
        return this.dtdRadio;
    }
    
    JTextField getDtdField() { return this.dtdField; }
}
