/*
 * Provides a modal dialog for building one CSS content value from a set of tabs, with a read-only
 * preview field above them that shows the generated CSS text and turns red when the value is
 * invalid. Subclasses decide which tabs exist by calling the create...Panel helpers from addTabs,
 * and they map between tab positions and content type numbers through findTabIndex and selectTab.
 * Every key release, combo change, checkbox click or tab switch calls readContent to build a fresh
 * ContentItem from the selected tab's widgets, then fillFields to refresh the preview. OK closes
 * the dialog only when that item is valid, cancel and window closing clear it, and loadContent
 * pushes an existing item back into the widgets.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.listeners.OpenFileListener;
import com.zalbenix.csseditor.panel.simplepanel.ContentItem;
import com.zalbenix.csseditor.ui.IconButton;
import com.zalbenix.csseditor.utils.PropertyHelper;
import com.zalbenix.csseditor.utils.Resources;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ContentPropertyDialog extends JDialog {
    protected CSSEditor editor;
    protected JButton okButton;
    protected JButton cancelButton;
    /**
     * Read-only preview of the current item's CSS text; its background at build time is saved in
     * defaultColor so the red error background can be undone.
     */
    protected JTextField valueField;
    protected Color defaultColor;
    protected JTabbedPane tabbedPane;

    /**
     * Stays null until a tab is read, and is set back to null on cancel or close, so getContent
     * returns null after either.
     */
    protected ContentItem content=null;

    /**
     * These widgets exist only once the matching create...Panel helper has run, yet readContent
     * and loadContent use them by type number, so a subclass must build the panel for every type
     * its findTabIndex can return.
     */
    JTextField textField;
    JTextField stringField;
    JTextField urlField;

    /**
     * Created by a field initializer, which runs before the constructor body calls buildLayout, so
     * createUrlPanel finds the button ready.
     */
    IconButton openButton=new IconButton(new ImageIcon(this.getClass().getResource("/images/open.gif")));

    JComboBox functionCombo;
    JTextField parameterField;

    JComboBox listStyleCombo;

    /**
     * Widgets of the one panel that serves both type 5 and type 6; the checkbox decides which of
     * the two readContent produces.
     */
    private JTextField identifierField;
    private JTextField separatorField;
    private JLabel separatorLabel;
    private JComboBox listTypeCombo;
    private JCheckBox generateCounterCheck;

    /**
     * Modal, so the caller is blocked until dispose. buildLayout, and with it the abstract
     * addTabs, runs inside this superclass constructor, before any subclass field initializers
     * have run.
     */
    public ContentPropertyDialog (CSSEditor cssEditor) {
        super(cssEditor.getFrame(), true);

        this.editor=cssEditor;

        setTitle(Resources.getResourceString("CONTENT_ADD_LABEL"));
        buildLayout();
        setSize(400,350);
        setLocationRelativeTo(cssEditor);
    }

    /**
     * Once the dialog has closed this is either null, after cancel or window close, or an item
     * that passed isValid, because OK disposes only after a valid read.
     */
    public ContentItem getContent() {
        return content;
    }

    /**
     * Row 0 holds the label, the stretching preview and OK; row 1 holds the tabbed pane across the
     * first two columns with cancel in the third. Only the tabbed pane gets vertical weight, so it
     * takes any extra height.
     */
    protected void buildLayout() {
        Container pane=getContentPane();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.insets=new Insets(5,5,5,5);
        c.gridx=0;
        c.gridy=0;
        c.gridwidth=1;
        c.gridheight=1;
        c.weightx=0;
        c.weighty=0;

        tabbedPane=new JTabbedPane();
        okButton=new JButton(Resources.getResourceString("GENERIC_OK"));
        cancelButton=new JButton(Resources.getResourceString("GENERIC_CANCEL"));
        JLabel simpleLabel=new JLabel(Resources.getResourceString("CONTENT_ADD_LABEL"));
        valueField=new JTextField();
        valueField.setEditable(false);
        defaultColor=valueField.getBackground();

        layout.setConstraints(simpleLabel,c);
        pane.add(simpleLabel);
        c.gridx++;
        c.weightx=1;
        layout.setConstraints(valueField,c);
        pane.add(valueField);
        // NORTH keeps OK and cancel at the top of their cells, so cancel stays level with the top
        // edge of the tall tab row.
        c.anchor=GridBagConstraints.NORTH;
        c.gridx++;
        c.weightx=0;
        layout.setConstraints(okButton,c);
        pane.add(okButton);
        c.gridy++;
        layout.setConstraints(cancelButton,c);
        pane.add(cancelButton);
        c.fill=GridBagConstraints.BOTH;
        c.gridx=0;
        c.weightx=1;
        c.weighty=1;
        c.gridwidth=2;
        layout.setConstraints(tabbedPane,c);
        pane.add(tabbedPane);

        // Tabs are added before the change listener below is registered, so selection changes
        // caused by adding them do not run readContent.
        addTabs(tabbedPane);

        // Enter in any text field activates OK through this default button.
        getRootPane().setDefaultButton(okButton);

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                content=null;
                dispose();
            }});
        // Closing the window is a cancel too.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                content=null;
            }});
        // OK reads the selected tab afresh; an invalid item keeps the dialog open and stays in
        // content.
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                readContent();
                if (content.isValid()) {
                    dispose();
                }
            }});

        // A tab switch rebuilds the item from the newly selected tab, so the preview never shows
        // the previous tab's value.
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                readContent();
                fillFields(content);
            }});
    }

    /**
     * The base version only updates the preview, using the item's validity to choose the
     * background.
     */
    protected void fillFields(ContentItem item) {
        setValueText(item.getCssText(), item.isValid());
    }

    /**
     * Red marks invalid content; a valid value restores the background captured in buildLayout.
     */
    protected void setValueText(String text, boolean noError) {
        valueField.setText(text);
        if (noError) {
            valueField.setBackground(defaultColor);
        } else {
            valueField.setBackground(Color.red);
        }
    }

    /**
     * readContent and loadContent treat tab indices as content type numbers: findTabIndex must
     * return the type, 0 to 6, of the selected tab, and selectTab receives a type from
     * loadContent.
     */
    protected abstract void addTabs(JTabbedPane tabbedPane);
    protected abstract int findTabIndex(JTabbedPane tabbedPane);
    protected abstract void selectTab(JTabbedPane tabbedPane, int index);

    /**
     * Shared handler for all field, combo and checkbox listeners, so content always reflects the
     * latest edit on the selected tab.
     */
    protected void updatePreview() {
        readContent();
        fillFields(content);
    }

    /**
     * Replaces content with a new item on each call, so values from another tab never carry over.
     * Indexes 5 and 6 take the same path: with the counter box checked the type is 6 and the
     * separator is read, otherwise it is 5, whichever index was returned. An index outside 0 to 6
     * leaves the new item as ContentItem constructs it.
     */
    protected void readContent () {
        content=new ContentItem();
        switch (findTabIndex(tabbedPane)) {
            case 0:
                content.type=0;
                content.value=textField.getText();
                break;
            case 1:
                content.type=1;
                content.value=urlField.getText();
                break;
            case 2:
                content.type=2;
                content.value=stringField.getText();
                break;
            case 3:
                content.type=3;
                content.name=(String)functionCombo.getSelectedItem();
                content.value=parameterField.getText();
                break;
            case 4:
                content.type=4;
                content.value=(String)listStyleCombo.getSelectedItem();
                break;
            case 5:
            case 6:
                if (generateCounterCheck.isSelected()) {
                    content.type=6;
                    content.separator=separatorField.getText();
                } else {
                    content.type=5;
                }
                content.name=identifierField.getText();
                content.value=(String)listTypeCombo.getSelectedItem();
                break;
        }
    }

    /**
     * Only the widgets of c's type are written; other panels keep their text. The tab for c.type
     * is then selected and c itself is shown in the preview.
     */
    public void loadContent(ContentItem c) {
        if (c.type==0) {
            textField.setText(c.value);
        } else if (c.type==2) {
            stringField.setText(c.value);
        } else if (c.type==1) {
            urlField.setText(c.value);
        } else if (c.type==3) {
            // Changing a combo's selection fires its action listener, which runs updatePreview
            // against whatever tab is selected at that moment; selectTab and fillFields below
            // settle the final view.
            functionCombo.setSelectedItem(c.name);
            parameterField.setText(c.value);
        } else if (c.type==4) {
            listStyleCombo.setSelectedItem(c.value);
        } else if (c.type==5) {
            identifierField.setText(c.name);
            listTypeCombo.setSelectedItem(c.value);
            // With the box unchecked, readContent will produce type 5 from this panel.
            generateCounterCheck.setSelected(false);
        } else if (c.type==6) {
            identifierField.setText(c.name);
            listTypeCombo.setSelectedItem(c.value);
            separatorField.setText(c.separator);
            generateCounterCheck.setSelected(true);
            // setSelected fires no action event, so the separator row is enabled here.
            updateSeparatorRow();
        }
        // fillFields(c) shows the loaded item directly, so the preview matches c even when
        // selecting the tab raises no change event.
        selectTab(tabbedPane, c.type);
        fillFields(c);
    }

    /**
     * Builds the panel with the single text field that readContent reads as type 0.
     */
    protected JPanel createIdentifierPanel() {
        JPanel pane=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.insets=new Insets(5,5,5,5);
        c.gridx=0;
        c.gridy=0;
        c.weightx=1;
        c.weighty=1;

        textField=new JTextField();
        layout.setConstraints(textField,c);
        pane.add(textField);

        textField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updatePreview();
            }});

        return pane;
    }

    /**
     * Builds the panel with the single text field that readContent reads as type 2.
     */
    protected JPanel createValuePanel() {
        JPanel pane=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.insets=new Insets(5,5,5,5);
        c.gridx=0;
        c.gridy=0;
        c.weightx=1;
        c.weighty=1;

        stringField=new JTextField();
        layout.setConstraints(stringField,c);
        pane.add(stringField);

        stringField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updatePreview();
            }});

        return pane;
    }

    /**
     * Builds the type 1 panel: the field spans two columns of row 0 and the open button sits
     * beneath its right column in row 1.
     */
    protected JPanel createUrlPanel() {
        JPanel pane=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.insets=new Insets(5,5,5,5);
        c.gridx=0;
        c.gridwidth=2;
        c.gridy=0;
        c.weightx=1;
        c.weighty=1;

        urlField=new JTextField();
        layout.setConstraints(urlField,c);
        pane.add(urlField);

        c.gridwidth=1;
        c.gridx=1;
        c.gridy=1;
        c.weightx=1;
        c.weighty=2;
        layout.setConstraints(openButton,c);
        pane.add(openButton);

        // Caret updates follow text insertions and removals as well as caret moves, so the preview
        // follows this field without a key listener.
        urlField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                updatePreview();
            }});
        openButton.addActionListener(new OpenFileListener(editor.getFrame(),urlField,openButton));

        return pane;
    }

    /**
     * Builds the type 3 panel: labels in column 0 keep their preferred width (no weight, no fill)
     * while the combo and parameter field stretch in column 1.
     */
    protected JPanel createFunctionPanel() {
        JPanel pane=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.insets=new Insets(5,5,5,5);
        c.weighty=1;
        c.gridx=0;
        c.gridy=0;
        c.weightx=0;
        c.fill=GridBagConstraints.NONE;
        JLabel label=new JLabel(Resources.getResourceString("CONTENT_FUNCTION_NAME"));
        layout.setConstraints(label,c);
        pane.add(label);

        c.gridx=1;
        c.weightx=1;
        c.fill=GridBagConstraints.HORIZONTAL;

        functionCombo=new JComboBox(new String[]{"name"});
        layout.setConstraints(functionCombo,c);
        pane.add(functionCombo);

        c.gridx=0;
        c.gridy=1;
        c.weightx=0;
        c.fill=GridBagConstraints.NONE;
        label=new JLabel(Resources.getResourceString("CONTENT_FUNCTION_PARAMETER"));
        layout.setConstraints(label,c);
        pane.add(label);

        c.gridx=1;
        c.weightx=1;
        c.fill=GridBagConstraints.HORIZONTAL;

        parameterField=new JTextField();
        layout.setConstraints(parameterField,c);
        pane.add(parameterField);

        functionCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        });
        parameterField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updatePreview();
            }});

        return pane;
    }

    /**
     * Builds the type 4 panel from ContentItem.PREDEFINED_VALUES; each selection change refreshes
     * the preview.
     */
    protected JPanel createListStylePanel() {
        JPanel pane=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.insets=new Insets(5,5,5,5);
        c.gridx=0;
        c.gridy=0;
        c.weightx=1;
        c.weighty=1;

        listStyleCombo=new JComboBox(ContentItem.PREDEFINED_VALUES);
        layout.setConstraints(listStyleCombo,c);
        pane.add(listStyleCombo);

        listStyleCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        });

        return pane;
    }

    /**
     * Enables the separator row while the counter checkbox is on.
     */
    private void updateSeparatorRow() {
        separatorField.setEnabled(generateCounterCheck.isSelected());
        separatorLabel.setEnabled(generateCounterCheck.isSelected());
    }

    /**
     * Builds the panel for types 5 and 6 in four rows: identifier, list type, the counter checkbox
     * across both columns, then the separator. The separator row starts disabled to match the
     * unchecked box.
     */
    protected JPanel createListTypePanel() {
        JPanel pane=new JPanel();
        GridBagLayout layout=new GridBagLayout();
        pane.setLayout(layout);
        GridBagConstraints c=new GridBagConstraints();
        c.fill=GridBagConstraints.HORIZONTAL;
        c.anchor=GridBagConstraints.NORTHWEST;
        c.insets=new Insets(5,5,5,5);
        c.gridx=0;
        c.gridy=0;
        c.weightx=1;
        c.weighty=1;

        JLabel identifierLabel=new JLabel(Resources.getResourceString("CONTENT_IDENTIFIER_LABEL"));
        JLabel listTypeLabel=new JLabel(Resources.getResourceString("CONTENT_LISTTYPE_LABEL"));
        separatorLabel=new JLabel(Resources.getResourceString("CONTENT_SEPARATOR_LABEL"));
        separatorLabel.setEnabled(false);
        identifierField=new JTextField();
        separatorField=new JTextField();
        separatorField.setEnabled(false);
        PropertyHelper helper=PropertyHelper.getInstance();
        // List types come from PropertyHelper for the editor's current mode, with an empty entry
        // inserted first and selected, so an untouched panel reads an empty list type.
        DefaultComboBoxModel model=new DefaultComboBoxModel(helper.getValues("list-style-type", editor.getMode()));
        model.insertElementAt("", 0);
        model.setSelectedItem("");
        listTypeCombo=new JComboBox(model);
        generateCounterCheck=new JCheckBox(Resources.getResourceString("CONTENT_GENERATECOUNTER_LABEL"));

        layout.setConstraints(identifierLabel,c);
        pane.add(identifierLabel);
        c.gridx++;
        layout.setConstraints(identifierField,c);
        pane.add(identifierField);
        c.gridy++;
        c.gridx=0;
        layout.setConstraints(listTypeLabel,c);
        pane.add(listTypeLabel);
        c.gridx++;
        layout.setConstraints(listTypeCombo,c);
        pane.add(listTypeCombo);
        c.gridwidth=2;
        c.gridy++;
        c.gridx=0;
        layout.setConstraints(generateCounterCheck,c);
        pane.add(generateCounterCheck);
        c.gridwidth=1;
        c.gridy++;
        c.gridx=0;
        layout.setConstraints(separatorLabel,c);
        pane.add(separatorLabel);
        c.gridx++;
        layout.setConstraints(separatorField,c);
        pane.add(separatorField);

        // The separator row is updated before the preview so both follow the new checkbox state,
        // from which readContent picks type 5 or 6.
        generateCounterCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateSeparatorRow();
                updatePreview();
            }
        });

        listTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updatePreview();
            }
        });

        identifierField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updatePreview();
            }});
        separatorField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updatePreview();
            }});

        return pane;
    }

}
