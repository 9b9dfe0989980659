/*
 * Provides a Swing dialog that finds and replaces text in the editor's current pane, either as
 * plain text, as a gnu.regexp regular expression, or over the XML tree by attribute value,
 * attribute name or element name. Each action button, and Enter in the search field, first pushes
 * the typed strings into the combo histories and then calls findNext, replace, replaceNext or
 * replaceAll. Each action fetches the current pane anew from XMLEditor.getCurrentEditingPane().
 * When a search finds nothing, the user is asked whether to wrap; on Yes the caret or selection
 * moves to the opposite end and the search runs again recursively. Control enable states are
 * recomputed by updateUIState after most actions, and by updateUIForPane from the operations the
 * pane supports, while options and last strings are read from XmlEditorSettings at construction
 * and written back only on Close or window closing.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.text.Element2;
import com.zalbenix.text.SearchBase;
import com.zalbenix.ui.Beeper;
import com.zalbenix.ui.FocusTraversable;
import com.zalbenix.ui.HistoryComboBox;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.ui.MessageDialogs;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.Platform;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.help.HelpManager;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Implements FocusTraversable itself and also installs a root pane that forwards the same three
 * queries, so the Tab order defined by getNextComponent and getPreviousComponent is reachable from
 * either object.
 */
public class SearchAndReplaceDialog extends JDialog 
                                    implements LocaleListener, LookAndFeelListener, FocusTraversable {

    /**
     * Property ID of the last searched for data
     */
    public static final String SEARCHED_FOR_DATA_ID   = "searched.for.data_id";

    /**
     * Property ID of the last replacement data
     */
    public static final String REPLACED_WITH_DATA_ID  = "replaced.with.data_id";

 
    // -------------------------------------------------------------------------
    // Instance variables
    // -------------------------------------------------------------------------

    /**
     * Indicator to differentiate between pressing Esc for closing a dialog and 
     * pressing Esc to cancel the wrap-around question.
     */
    boolean cancelRequested = false;
    
    // "Find Next"-button
    private JButton findNextButton;

    // "Replace"-button
    private JButton replaceButton;

    // "Replace Next"-button
    private JButton replaceNextButton;

    // "Replace All"-button
    private JButton replaceAllButton;

    // "Close"-button; always active
    private JButton closeButton;

    // RegEx type dropdown
    private JComboBox regexTypeCombo;


    // RegEx active checkbox
    private JCheckBox regexpCheckBox;


    // "Take case into account"-checkbox
    private JCheckBox caseCheckBox;
        
    // "Search for:"-Label
    private JLabel searchLabel;

    // Text input of search-string
    private HistoryComboBox searchCombo;

    // "Replace with:"-Label
    private JLabel replaceLabel;
 
    // Text input of replacement-string
    private HistoryComboBox replaceCombo;
  
    // "Direction:"-Label
    private JLabel directionLabel;

    // direction
    private JComboBox directionCombo;

    // "Search on"-Label
    private JLabel onLabel;

    // search-on choice
    private JComboBox searchOnCombo;

    /**
     * Array of Keys for the search-on choices.
     */
    private static final String[] searchOnKeys = {
        "sandrframe.on.text",
        "sandrframe.on.attr.value",
        "sandrframe.on.attr.name",
        "sandrframe.on.elem.name"
    };
    
    /**
     * Key Listener input with keyboard
     */
    private MyKeyListener keyListener;

    /**
     * Default RegEx selection.
     */
    private static int defaultRegexTypeIndex = 14;

    /**
     * Array of RegEx type names.
     */    
    private static String[] regexTypeNames = {
            "awk",
            "ed",
            "egrep",
            "emacs",
            "grep",
            "POSIX awk",
            "POSIX basic",
            "POSIX egrep",
            "POSIX extended",
            "POSIX minimal basic",
            "POSIX minimal extended",
            "sed",
            "perl 4",
            "perl 4 (singe line)",
            "perl 5",
            "perl 5 (single line)"
    };
    
    /**
     * Array of RegEx Syntax constants.
     */    
    private static RESyntax[] regexSyntaxes = {
            RESyntax.RE_SYNTAX_AWK,
            RESyntax.RE_SYNTAX_ED,
            RESyntax.RE_SYNTAX_EGREP,
            RESyntax.RE_SYNTAX_EMACS,
            RESyntax.RE_SYNTAX_GREP,
            RESyntax.RE_SYNTAX_POSIX_AWK,
            RESyntax.RE_SYNTAX_POSIX_BASIC,
            RESyntax.RE_SYNTAX_POSIX_EGREP,
            RESyntax.RE_SYNTAX_POSIX_EXTENDED,
            RESyntax.RE_SYNTAX_POSIX_MINIMAL_BASIC,
            RESyntax.RE_SYNTAX_POSIX_MINIMAL_EXTENDED,
            RESyntax.RE_SYNTAX_SED,
            RESyntax.RE_SYNTAX_PERL4,
            RESyntax.RE_SYNTAX_PERL4_S,
            RESyntax.RE_SYNTAX_PERL5,
            RESyntax.RE_SYNTAX_PERL5_S
    };

    
    // -------------------------------------------------------------------------
    // Instance methods
    // -------------------------------------------------------------------------

    public SearchAndReplaceDialog(Frame parent, boolean modal) {
        // The title comes from the resource bundle; localeChanged sets it again when the locale
        // changes.
        super(parent, Resources.getResourceString("sandrframe.dialogtitle"), modal);

        // initComponents must run first, because setHelpInfo and the two setValue calls below
        // dereference the combos and buttons it creates.
        initComponents();
        
        setHelpInfo();
        
        // Initialize the Edit-Elements with values from the settings
        searchCombo.setValue(XmlEditorSettings.instance().getPropertyAsString(SEARCHED_FOR_DATA_ID));
        // The last search and replacement strings are restored here, after initComponents has
        // already restored the option settings; storeStateInProperties writes both back.
        replaceCombo.setValue(XmlEditorSettings.instance().getPropertyAsString(REPLACED_WITH_DATA_ID));

        // Sizes the dialog to the preferred size of the finished GridBag layout; afterLAFAction
        // repeats this after a look-and-feel change.
        pack();
    }
    
    /**
     * Shows the dialog and, when Platform.needsDeferredFocus() returns false, queues the focus
     * request for the search combo on the event thread instead of requesting focus at once.
     */
    public void show() {
        super.show();
        if(!Platform.needsDeferredFocus()) {
            // lasse den Fokus deferred ein wenig warten, bis der Dialog gemalt ist.
            SwingUtilities.invokeLater(new Runnable() {
                public void run () {
                    SearchAndReplaceDialog.this.searchCombo.requestFocus();
                }
            });
        }
    }


    /**
     * Builds every control, places it in a GridBagLayout and wires its listeners. It then loads
     * the option states from XmlEditorSettings and ends with updateUIState, so the enable states
     * match the restored checkbox and combo values.
     */
    private void initComponents() {
        addWindowListener(
            new WindowAdapter() {
                // Closing through the window frame stores state just as the Close button does;
                // Escape in MyKeyListener disposes without storing.
                public void windowClosing(WindowEvent evt) {
                    storeStateInProperties(); // Store last used state in Properties
                    dispose(); // Dismiss the dialog.
                }
            }
        );
        // One shared listener is added to the dialog and to each control, so an Escape release on
        // whichever of them has focus closes the dialog.
        keyListener = new MyKeyListener();
        addKeyListener(keyListener);
        
        directionCombo = new JComboBox();
        directionCombo.addKeyListener(keyListener);
        
        caseCheckBox = new JCheckBox();
        caseCheckBox.addKeyListener(keyListener);

        regexpCheckBox = new JCheckBox();
        regexpCheckBox.addKeyListener(keyListener);
        
        regexTypeCombo = new JComboBox(regexTypeNames);
        regexTypeCombo.addKeyListener(keyListener);
        
        searchOnCombo = new JComboBox();
        searchOnCombo.addKeyListener(keyListener);
        
        findNextButton = new JButton();
        findNextButton.addKeyListener(keyListener);
        
        replaceButton = new JButton();
        replaceButton.addKeyListener(keyListener);
        
        replaceNextButton = new JButton();        
        replaceNextButton.addKeyListener(keyListener);
        
        replaceAllButton = new JButton();
        replaceAllButton.addKeyListener(keyListener);
        
        closeButton = new JButton();
        closeButton.addKeyListener(keyListener);
        
        // Add all components to the Dialog
        Container contentPane = getContentPane();
        // A single constraints object is reused for every cell, and GridBagLayout.setConstraints
        // keeps a copy. Any field set for one control therefore carries over to the next until it
        // is set again; for example, the NORTHEAST anchor set for the case checkbox is put back to
        // NORTHWEST for the regexp checkbox.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        contentPane.setLayout(layout);
        ((JComponent)contentPane).setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        // Rows: 0 search, 1 replace, 2 direction and case, 3 regexp and its type, 4 search-on.
        // Columns 0 to 2 hold these controls and column 4 holds the button panel.
        constraints.insets = new Insets(4,4,4,4);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        
        searchLabel = new JLabel();
        searchLabel.setText(Resources.getResourceString("sandrframe.searchlabel"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridwidth  = 1;
        constraints.gridheight = 1;
        layout.setConstraints(searchLabel, constraints);
        contentPane.add(searchLabel);

        // The search field is an editable history combo, so its value is either a list entry or
        // free text; getSearchedFor handles both cases.
        searchCombo = new HistoryComboBox();
        searchCombo.setEditable(true);
        searchCombo.addKeyListener(keyListener);
        // Typed keys go to the editor component inside the combo, so Escape is only seen there if
        // the listener is also added to that component.
        searchCombo.getEditor().getEditorComponent().addKeyListener(keyListener);
        // Enter in the search field behaves like the Find Next button: record history, then
        // search.
        searchCombo.setEnterAction(new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                storeGivenThingies(); 
                findNext();
            }
        });
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // RELATIVE makes the combo span up to the next-to-last column of its row.
        constraints.gridwidth  = GridBagConstraints.RELATIVE;
        constraints.gridx = 1;
        layout.setConstraints(searchCombo, constraints);
        contentPane.add(searchCombo);
        
        
        replaceLabel = new JLabel();
        replaceLabel.setText(Resources.getResourceString("sandrframe.replacelabel"));
        constraints.gridwidth  = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        layout.setConstraints(replaceLabel, constraints);
        contentPane.add(replaceLabel);

        // Built like the search field, but no Enter action is set on it.
        replaceCombo = new HistoryComboBox();
        replaceCombo.setEditable(true);
        replaceCombo.addKeyListener(keyListener);
        replaceCombo.getEditor().getEditorComponent().addKeyListener(keyListener);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.gridwidth  = GridBagConstraints.RELATIVE;
        layout.setConstraints(replaceCombo, constraints);
        contentPane.add(replaceCombo);


        
        directionLabel = new JLabel();
        directionLabel.setText(Resources.getResourceString("sandrframe.directionlabel"));
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.gridwidth  = 1;
        layout.setConstraints(directionLabel, constraints);
        contentPane.add(directionLabel);
        
        directionCombo.addItem(
            Resources.getResourceString("sandrframe.directiondown"));
        directionCombo.addItem(
            Resources.getResourceString("sandrframe.directionup"));
        // Index 0 is down and index 1 is up; storeStateInProperties saves this index, and the
        // restore below clamps it to that range.
        directionCombo.setSelectedIndex(0);
        constraints.gridx = 1;
        constraints.gridwidth  = 1;
        layout.setConstraints(directionCombo, constraints);
        contentPane.add(directionCombo);
        
        caseCheckBox.setText(Resources.getResourceString("sandrframe.caselabel"));
        // This default and the regexp defaults below are overwritten by the settings read at the
        // end of this method.
        caseCheckBox.setSelected(true);
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        layout.setConstraints(caseCheckBox, constraints);
        contentPane.add(caseCheckBox);

        
        regexpCheckBox.setText(Resources.getResourceString("sandrframe.regexplabel"));
        regexpCheckBox.setSelected(false);
        // Toggling regexp re-runs updateUIState, which disables the replace controls, case and
        // direction while regexp is on.
        regexpCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateUIState();
            }
        });
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 3;
        // The regexp checkbox spans columns 0 and 1, so its type combo sits in column 2 beside it.
        constraints.gridwidth  = 2;
        layout.setConstraints(regexpCheckBox, constraints);
        contentPane.add(regexpCheckBox);

        // Index 14 selects "perl 5" in regexTypeNames; the combo starts disabled until
        // updateUIState sees regexp selected.
        regexTypeCombo.setSelectedIndex(defaultRegexTypeIndex);
        regexTypeCombo.setEnabled(false);
        constraints.gridx = 2;
        constraints.gridwidth  = GridBagConstraints.RELATIVE;
        layout.setConstraints(regexTypeCombo, constraints);
        contentPane.add(regexTypeCombo);


        
        onLabel = new JLabel();
        onLabel.setText(Resources.getResourceString("sandrframe.on.label"));
        constraints.gridx = 0;
        constraints.gridwidth  = 1;
        constraints.gridy = 4;
        layout.setConstraints(onLabel, constraints);
        contentPane.add(onLabel);
        
        // Items are added in searchOnKeys order, so combo index 0 is plain text and indices 1 to 3
        // are attribute value, attribute name and element name, matching the cases in findNext.
        for (int i = 0; i < searchOnKeys.length; i++) {
            searchOnCombo.addItem(Resources.getResourceString(searchOnKeys[i]));
        }
        
        // Changing the search-on choice re-runs updateUIState, which turns off replacing and
        // regexp for any tree choice.
        searchOnCombo.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                updateUIState();
            }
        });
        constraints.gridx = 1;
        constraints.gridwidth  = GridBagConstraints.RELATIVE;
        layout.setConstraints(searchOnCombo, constraints);
        contentPane.add(searchOnCombo);
        

        
        // Panel for the buttons
        JPanel buttonContainer = new JPanel();
        // One column, any number of rows, 8-pixel gaps; the panel spans all rows in column 4 and
        // is not stretched, since fill is NONE.
        buttonContainer.setLayout(new GridLayout(0,1,8,8));
        constraints.gridy = 0;
        constraints.gridx = 4;
        constraints.gridwidth  = 1;
        constraints.gridheight  = GridBagConstraints.REMAINDER;
        constraints.fill   = GridBagConstraints.NONE;
        constraints.weighty = 1.0;
        constraints.weightx = 0.0;
        layout.setConstraints(buttonContainer, constraints);
        contentPane.add(buttonContainer);
 
        
        findNextButton.setText(Resources.getResourceString("sandrframe.findnextbutton"));
        // Each action button first stores the current search and replace strings in the combo
        // histories and then runs its operation.
        findNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                storeGivenThingies();
                findNext();
            }
        });
        // Buttons stack top to bottom in the order they are added: Find Next, Replace, Replace
        // Next, Replace All, Close.
        buttonContainer.add(findNextButton);
        
        replaceButton.setText(Resources.getResourceString("sandrframe.replacebutton"));
        replaceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                storeGivenThingies();
                replace();
            }
        });
        buttonContainer.add(replaceButton);
        
        replaceNextButton.setText(Resources.getResourceString("sandrframe.replacenextbutton"));
        replaceNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                storeGivenThingies();
                replaceNext();
            }
        });
        buttonContainer.add(replaceNextButton);
        
        replaceAllButton.setText(Resources.getResourceString("sandrframe.replaceallbutton"));
        replaceAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                storeGivenThingies();
                replaceAll();
            }
        });
        buttonContainer.add(replaceAllButton);
        
        closeButton.setText(Resources.getResourceString("sandrframe.closebutton"));
        // Same as closing the window: save state, then dispose.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                storeStateInProperties(); // Store last used state in Properties
                dispose();
            }
        });
        buttonContainer.add(closeButton);

        // initialize UI state based on the current state of the settings, ignoring the
        // editor state. 
        XmlEditorSettings settings = XmlEditorSettings.instance();

        // 1. Use case
        caseCheckBox.setSelected(settings.getPropertyAsBoolean(
            "searchandreplace.case"));
                
        // 2. Set the search direction.
        int i = settings.getPropertyAsInt("searchandreplace.direction");
        // Direction values other than 0 or 1 fall back to 0 (down).
        if(i > 1 || i < 0) i = 0;
        directionCombo.setSelectedIndex(i);
        
        // 3. Check use of regular expressions.
        regexpCheckBox.setSelected(settings.getPropertyAsBoolean(
            "searchandreplace.regexp"));
        
        // 4. Set the RegEx syntax to use.
        i = settings.getPropertyAsInt("searchandreplace.regexp.type");
        // An out-of-range regexp type falls back to index 0, "awk", not to defaultRegexTypeIndex.
        if(i >= regexSyntaxes.length || i < 0) i = 0;
        regexTypeCombo.setSelectedIndex(i);
        
        // 5. Set the search-on field.
        i = settings.getPropertyAsInt("searchandreplace.searchon");
        // Out-of-range search-on values fall back to plain text search.
        if(i >= searchOnKeys.length || i < 0) i = 0;
        searchOnCombo.setSelectedIndex(i);


        // Brings the enable states in line with the restored regexp and search-on values.
        updateUIState();
    }

    /**
     * updates the enable state of the UI elements.
     */
    public void updateUIForPane(EditableTextComponent pane) {
        // operation 1: regular expression search
        boolean b = ((pane != null) ? pane.supportsOperation(1) : false);
        // A null pane disables every control this method sets. The regexp controls need operation
        // 1; the text fields, case, direction and action buttons need any of operations 0, 1 or 2.
        regexTypeCombo.setEnabled(b);
        regexpCheckBox.setEnabled(b);

        b = (pane != null) ? (
            pane.supportsOperation(0) ||
            pane.supportsOperation(1) ||
            pane.supportsOperation(2) ) : false;
        caseCheckBox.setEnabled(b);
        searchCombo.setEnabled(b);
        replaceCombo.setEnabled(b);        
        directionCombo.setEnabled(b);
        findNextButton.setEnabled(b);
        replaceButton.setEnabled(b);
        replaceNextButton.setEnabled(b);
        replaceAllButton.setEnabled(b);
        
        // operation 2: search on the document tree
        b = (pane != null) ? (
            pane.supportsOperation(2) ) : false;
        searchOnCombo.setEnabled(b);
        
        // updateUIState then adjusts these states by the current choices. In its text branch it
        // enables the regexp checkbox again and sets case, direction and the replace buttons from
        // the regexp state alone, overriding the values set here.
        updateUIState();
    }
    
    /**
     * Null or empty input is ignored. When the combo has no selected entry, the text typed in its
     * editor is first inserted at the top of the list so it is kept when the new value is
     * selected.
     */
    public void setSearchedFor(String searchFor) {
        if(searchFor == null || searchFor.equals("")) return;
        if(searchCombo.getSelectedIndex() == -1) {
            String s = (String)searchCombo.getEditor().getItem(); 
            if(s != null && !s.equals("")) {
                searchCombo.insertItemAt(s, 0);
            }
        }
        searchCombo.setSelectedItem(searchFor);
    }

    /**
     * Index -1 means the editor text matches no list entry, so the typed text is read from the
     * editor; otherwise the selected entry is used. Callers call length() on the result without a
     * null check.
     */
    protected String getSearchedFor() {
        if(searchCombo.getSelectedIndex() == -1) {
            return (String)searchCombo.getEditor().getItem(); 
        } else {
            return (String)searchCombo.getSelectedItem();
        }
    }
    
    /**
     * Follows the same rule as getSearchedFor, for the replacement combo.
     */
    protected String getReplaceValue() {
        if(replaceCombo.getSelectedIndex() == -1) {
            return (String)replaceCombo.getEditor().getItem(); 
        } else {
            return (String)replaceCombo.getSelectedItem();
        }       
    }

    /**
     * Returns SearchBase.BACKWARD for searching upwards, SearchBase.FORWARD for searching downwards.
     */    
    protected int getDirection() {
        // The direction combo lists "down" at index 0 and "up" at index 1, but this returns the
        // reverse: BACKWARD when the selected item is the very object returned for the "up" resource
        // (compared by reference, not with equals), otherwise FORWARD. So the value passed to the pane
        // differs from the combo index, while the settings keep the combo index.
        return (
            directionCombo.getSelectedItem() == 
                Resources.getResourceString("sandrframe.directionup"))?
            SearchBase.BACKWARD : 
            SearchBase.FORWARD;
    }

    /**
     * Reads the checkbox directly; its value is used even while the checkbox is disabled.
     */
    protected boolean isCaseSensitive() {
        return caseCheckBox.isSelected();
    }
    
    /**
     * Searches for the next occurrence according to the selected search-on choice.
     */
    protected void findNext() {
        // An empty search string does nothing: no beep and no wrap question.
        if (getSearchedFor().length() == 0) return;
 
        // If no search on selected operation just search in the current document.
        if(!searchOnCombo.isEnabled()) {
            // Only updateUIForPane changes this combo's enabled state, and it disables the combo
            // when there is no pane or the pane lacks operation 2; then only text search applies.
            searchCurrentPane();
            return;
        }
        
        // otherwise handle the specific search on.
        switch(searchOnCombo.getSelectedIndex()) {
            // Indices follow searchOnKeys; any other index, such as -1 with no selection, does
            // nothing.
            case 0:
            searchCurrentPane();
                break;
                
            case 1:
                findForAttrValue();
                break;
                
            case 2:
                findForAttrName();
                break;
                
            case 3:
                findForElemName();
                break;
        }
    }
    
    /**
     * Perform a find.
     */
    public void findForElemName() {
        // Returns silently without a pane or without an XML document; a null result from
        // findElementName starts the beep-and-wrap path.
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
        if(pane == null || pane.getXmlDocument() == null) return;
        if (getSearchedFor().length() == 0) return;
        
        Object res = pane.findElementName(getSearchedFor(), 
                                                        null, 
                                                        getDirection(), 
                                                        isCaseSensitive());
        if(res == null) {
            Beeper.beep();
            // Yes repositions and searches again; No ends the search and leaves the selection
            // where it was.
            if (askForWrap()) {
                // Upwards moves the selection start to the document end; downwards selects
                // the root element so the tree search starts again from the top. The recursive
                // call below repeats until a match or a No.
                switch (getDirection()) {
                    case SearchBase.BACKWARD :
                        pane.setSelectionStart(pane.getDocument().getLength());
                        break;
                        
                    case SearchBase.FORWARD :
                        pane.selectElement((Element2)pane.getXmlDocument().
                            getDefaultRootElement());
                        break;
                }
                // The recursion ends on a match or on No, asking again on each round.
                findForElemName();
            }
        }
    }

    /**
     * Perform a find.
     */
    public void findForAttrName() {
        // Same flow as findForElemName, using findAttributeName.
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
        if(pane == null || pane.getXmlDocument() == null) return;
        if (getSearchedFor().length() == 0) return;
        
        Object res = pane.findAttributeName(getSearchedFor(), 
                                                        null, 
                                                        getDirection(), 
                                                        isCaseSensitive());
        if(res == null) {
            Beeper.beep();
            if (askForWrap()) {
                // Same wrap rule as findForElemName: BACKWARD jumps to the document end, FORWARD selects the
                // root element, then the search runs again.
                switch (getDirection()) {
                    case SearchBase.BACKWARD :
                        pane.setSelectionStart(pane.getDocument().getLength());
                        break;
                        
                    case SearchBase.FORWARD :
                        pane.selectElement((Element2)pane.getXmlDocument().
                            getDefaultRootElement());
                        break;
                }
                findForAttrName();
            }
        }
    }

    /**
     * Perform a find.
     */
    public void findForAttrValue() {
        // Same flow as findForElemName, using findAttributeValue.
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
        if(pane == null || pane.getXmlDocument() == null) return;
        if (getSearchedFor().length() == 0) return;
        
        Object res = pane.findAttributeValue(getSearchedFor(), 
                                                        null, 
                                                        getDirection(), 
                                                        isCaseSensitive());
        if(res == null) {
            Beeper.beep();
            if (askForWrap()) {
                // Same wrap rule as findForElemName: BACKWARD jumps to the document end, FORWARD selects the
                // root element, then the search runs again.
                switch (getDirection()) {
                    case SearchBase.BACKWARD :
                        pane.setSelectionStart(pane.getDocument().getLength());
                        break;
                        
                    case SearchBase.FORWARD :
                        pane.selectElement((Element2)pane.getXmlDocument().
                            getDefaultRootElement());
                        break;
                }
                findForAttrValue();
            }
        }
    }
    
    /**
     * Perform a find.
     */
    private void searchCurrentPane() {    
        // Plain or regexp search on the current pane; result stays -1 when there is no pane, the
        // string is empty, or nothing matched.
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
        int result = -1;
        
        if(pane != null && getSearchedFor().length() > 0) {
            // The regexp search passes -1 as its start and ignores the direction combo, which
            // updateUIState disables while regexp is on. The syntax is taken from regexSyntaxes at
            // the same index as the selected name in regexTypeNames, since both arrays list 16
            // entries in the same order.
            if(regexpCheckBox.isSelected()) {
                // If we do regexp searching:
                REMatch m = pane.searchRegexp(getSearchedFor(), 
                                                            -1, 
                                                            regexSyntaxes[regexTypeCombo.getSelectedIndex()], 
                                                            isCaseSensitive());
                if(m != null) {
                    // Only the match start is kept; any value other than -1 counts as found.
                    result = m.getStartIndex();
                }
                
            } else {
                // Do plain text search
                
                result = pane.search(getSearchedFor(), 
                                                            -1, 
                                                            getDirection(), 
                                                            isCaseSensitive());    
            }
        }
        
        // Wrap search around search-start
        if(result == -1) {
            // A miss beeps before the wrap question.
            Beeper.beep();
            
            if (askForWrap()) {
                // BACKWARD searches upwards, so the caret goes to the document end; FORWARD puts it
                // at offset 0. Start and end are both set so no text stays selected.
                switch (getDirection()) {
                    case SearchBase.BACKWARD :
                        pane.setSelectionStart(pane.getDocument().getLength());
                        pane.setSelectionEnd(pane.getDocument().getLength());
                        break;
                        
                    case SearchBase.FORWARD :
                        pane.setSelectionStart(0);
                        pane.setSelectionEnd(0);
                        break;
                }
                
                // Recursive call to search again
                findNext();
            }
        }
        
        // Runs after each search, including after a recursive call returns, so enable states are
        // refreshed at every level.
        updateUIState();
    }

    /**
     * Replaces only when the current selection equals the search string, compared ignoring case
     * when the checkbox is off. With no selection or a different one, nothing changes. Plain
     * comparison is used even if regexp is checked, but updateUIState disables the replace buttons
     * in that mode.
     */
    protected void replace() {        
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    
        if(pane != null && getSearchedFor().length() > 0) {

            String selection = pane.getSelectedText();

            if (selection == null) {
                return;
            }
            
            boolean equals;

            if (isCaseSensitive()) {
                equals     = selection.equals(getSearchedFor());
            } else {
                equals     = selection.toLowerCase().equals(getSearchedFor().toLowerCase());
            }

            if (equals) {
                pane.replaceSelection(getReplaceValue());
                // Moves the selection start back by the replacement length so the new text is
                // selected when the caret ends after it: if "foo" at 10..13 is replaced by
                // "barbaz" and the caret is at 16, the start becomes 10.
                pane.setSelectionStart(pane.getSelectionStart() - getReplaceValue().length());
            }

            updateUIState();
        }
    }

    /**
     * Replaces the current match if the selection equals the search string, then collapses the
     * selection toward the search direction and searches on.
     */
    protected void replaceNext() {
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
        
        if(pane != null && getSearchedFor().length() > 0) {

            replace();

            // Collapsing keeps the just-replaced text out of the next search: backward keeps the
            // start, forward keeps the end.
            if (pane.getSelectionStart() != pane.getSelectionEnd()) {
                if (getDirection() == SearchBase.BACKWARD) {
                    pane.setSelectionEnd(pane.getSelectionStart());
                } else {
                    pane.setSelectionStart(pane.getSelectionEnd());
                }
            }
            
            // findNext may beep and ask to wrap, exactly like Find Next.
            findNext();
        }
    }

    /**
     * Repeats plain search and replace until search returns -1, with no wrap question; it always
     * uses plain text search, whatever the regexp checkbox says.
     */
    protected void replaceAll() {
        EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
        XMLEditor.getCurrentDocument();
    
        if(pane != null && getSearchedFor().length() > 0) {
            // Each pass searches from -1 like a Find Next, with the current direction and case
            // mode.
            while (pane.search(getSearchedFor(), 
                                                        -1, 
                                                        getDirection(),
                                                        isCaseSensitive()) != -1) {
                pane.replaceSelection(getReplaceValue());
                // Backward, both selection ends are put at the start of the new text so the next
                // upward search begins before it; a replacement of length 6 with selection start
                // 16 puts both ends at 10.
                if (getDirection() == SearchBase.BACKWARD) {
                    int start = pane.getSelectionStart() - getReplaceValue().length();
                    pane.setSelectionStart(start);
                    pane.setSelectionEnd(start);
                }
            }
        }
        updateUIState();
    }
    
    /**
     * Pushes the current text of both combos into their histories before an action runs.
     */
    protected void storeGivenThingies() {
        searchCombo.storeItem();
        replaceCombo.storeItem();
    }
    
    /**
     * Asks a Yes/No question with this dialog as parent; only Yes returns true.
     */
    protected boolean askForWrap() {
        int result = MessageDialogs.showConfirmDialog(
                       SearchAndReplaceDialog.this,
                       Resources.getResourceString("sandrframe.wraparound"),
                       "?",
                       JOptionPane.YES_NO_OPTION);
        // A result of -2 sets cancelRequested, so MyKeyListener ignores the next Escape release
        // instead of closing the dialog.
        if(result == -2) cancelRequested = true;
        return result == JOptionPane.YES_OPTION;            
    }
    
    /**
     * Saves both strings and all five options; combo choices are stored as indices and read back
     * with range checks in initComponents.
     */
    protected void storeStateInProperties() {
        XmlEditorSettings settings = XmlEditorSettings.instance();

        // getValue here is what the constructor later passes back to setValue.
        settings.setProperty(SEARCHED_FOR_DATA_ID, searchCombo.getValue());
        settings.setProperty(REPLACED_WITH_DATA_ID, replaceCombo.getValue());
        settings.setBooleanProperty("searchandreplace.case",
            isCaseSensitive());
        // Stores the combo index (0 down, 1 up), not the SearchBase constant returned by
        // getDirection.
        settings.setProperty("searchandreplace.direction", 
            new Integer(directionCombo.getSelectedIndex()));
        settings.setProperty("searchandreplace.searchon", 
            new Integer(searchOnCombo.getSelectedIndex()));
        settings.setBooleanProperty("searchandreplace.regexp",
            regexpCheckBox.isSelected());
        settings.setProperty("searchandreplace.regexp.type", 
            new Integer(regexTypeCombo.getSelectedIndex()));
    }
    
    
    /* 
     * Translate the Labels
     */
    public void localeChanged(LocaleEvent event) {
        // Only the dialog's own help id is cleared here; setHelpInfo sets every id again at the
        // end.
        disableHelpInfo();
        
        setTitle(Resources.getResourceString("sandrframe.dialogtitle"));
        findNextButton.setText(Resources.getResourceString("sandrframe.findnextbutton"));
        replaceButton.setText(Resources.getResourceString("sandrframe.replacebutton"));
        replaceNextButton.setText(Resources.getResourceString("sandrframe.replacenextbutton"));
        replaceAllButton.setText(Resources.getResourceString("sandrframe.replaceallbutton"));
        closeButton.setText(Resources.getResourceString("sandrframe.closebutton"));
        searchLabel.setText(Resources.getResourceString("sandrframe.searchlabel"));
        replaceLabel.setText(Resources.getResourceString("sandrframe.replacelabel"));
        directionLabel.setText(Resources.getResourceString("sandrframe.directionlabel"));
        // Rebuilding drops the selection; with the default combo model the first added item
        // becomes selected, so direction returns to down and search-on to plain text.
        directionCombo.removeAllItems();
        directionCombo.addItem(
            Resources.getResourceString("sandrframe.directiondown"));
        directionCombo.addItem(
            Resources.getResourceString("sandrframe.directionup"));
        regexpCheckBox.setText(Resources.getResourceString("sandrframe.regexplabel"));
        caseCheckBox.setText(Resources.getResourceString("sandrframe.caselabel"));
        onLabel.setText(Resources.getResourceString("sandrframe.on.label"));
        // Rebuilt from the same keys in the same order, so the indices keep their meaning in
        // findNext and in the settings.
        searchOnCombo.removeAllItems();
        for (int i = 0; i < searchOnKeys.length; i++) {
            searchOnCombo.addItem(Resources.getResourceString(searchOnKeys[i]));
        }
        
        setHelpInfo();
    }
    
    
    /**
     * Nothing needs doing before a look-and-feel change.
     */
    public void beforeLAFAction() {}
    
    /**
     * Reapplies the UI delegates of every component in the dialog, then lays it out and resizes it
     * for the new look.
     */
    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(this);
        validate();
        pack();
    }
    
    /**
     * Registers the same help id on the dialog, its content pane and most of its controls.
     */
    protected void setHelpInfo() {
        HelpManager.getInstance().setHelpId(this, "editing.searchandreplace");
        
        HelpManager.getInstance().setHelpId(findNextButton, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(replaceButton, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(replaceNextButton, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(replaceAllButton, "editing.searchandreplace");
                
        HelpManager.getInstance().setHelpId(searchCombo, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(replaceCombo, "editing.searchandreplace");
        
        HelpManager.getInstance().setHelpId(regexTypeCombo, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(regexpCheckBox, "editing.searchandreplace");
        
        HelpManager.getInstance().setHelpId(caseCheckBox, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(searchLabel, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(replaceLabel, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(directionLabel, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(closeButton, "editing.searchandreplace");
        HelpManager.getInstance().setHelpId(directionCombo, "editing.searchandreplace");
        
        HelpManager.getInstance().setHelpId(this.getContentPane(), "editing.searchandreplace");
    }
    
    protected void disableHelpInfo() {
        HelpManager.getInstance().clearHelpId(this);
    }
    
    /**
     * Updates the UI-state depending on the current state for UI elements
     */
    protected void updateUIState() {
        // First if the searchOn menu is available and its selected
        // item is not text search, then other elements should be disabled.
        //
        if(searchOnCombo.isEnabled() && searchOnCombo.getSelectedIndex() != 0) {
            // A tree search keeps only find options: case and direction stay enabled, while the
            // replace controls and regexp are turned off.
            caseCheckBox.setEnabled(true);
            directionCombo.setEnabled(true);
            replaceButton.setEnabled(false);
            replaceNextButton.setEnabled(false);
            replaceAllButton.setEnabled(false);

            regexpCheckBox.setEnabled(false);
            regexTypeCombo.setEnabled(false);
            replaceCombo.setEnabled(false);
            return;
        }
        
        // The search on menu is either disabled or selected text-search
        // in both cases we should examine the regexp checkbox
        // in order to enable / disabled other elements.
        
        boolean b = regexpCheckBox.isEnabled() && regexpCheckBox.isSelected();
        // b is read before this line, so a checked checkbox that was disabled counts as off for
        // this pass.
        regexpCheckBox.setEnabled(true); // might have been disabled!
        // With regexp on, only Find Next and the type combo stay usable among these controls; with
        // it off, the type combo is disabled and the rest enabled.
        replaceCombo.setEnabled(!b);
        regexTypeCombo.setEnabled(b);
        
        caseCheckBox.setEnabled(!b);
        directionCombo.setEnabled(!b);
        replaceButton.setEnabled(!b);
        replaceNextButton.setEnabled(!b);
        replaceAllButton.setEnabled(!b);
    }
       
    /**
     * Overridden in order to create our local root pane.
     */
    protected JRootPane createRootPane() {
        // JDialog calls this while it is being constructed; the returned pane forwards focus
        // queries to this dialog.
        return new MyRootPane();
    }
    
    /**
     * Returns the component that gets the focus by default.
     */
    public Component getDefaultComponent() {
        // The editor inside the search combo, not the combo itself, receives focus by default.
        return searchCombo.getEditor().getEditorComponent();
    }
    
    /**
     * Returns the component following the given one in the focus order.
     */    
    public Component getNextComponent(Component c) {  
        // Tab order: search, replace, Find Next, Replace, Replace Next, Replace All, Close,
        // direction, case, regexp, regexp type, search-on, then back to search. Each combo is
        // matched either as itself or as its editor component, and an editor is returned for it;
        // any other component gives null.
        if(c == searchCombo || 
           c == searchCombo.getEditor().getEditorComponent()) {
            return replaceCombo.getEditor().getEditorComponent();
           
        } else if(c == replaceCombo || 
                  c == replaceCombo.getEditor().getEditorComponent()) {
            return findNextButton;
            
        } else if(c == findNextButton) {
            return replaceButton;
            
        } else if(c == replaceButton) {
            return replaceNextButton;

        } else if(c == replaceNextButton) {
            return replaceAllButton;

        } else if(c == replaceAllButton) {
            return closeButton;

        } else if(c == closeButton) {
            return directionCombo;

        } else if(c == directionCombo) {
            return caseCheckBox;

        } else if(c == caseCheckBox) {
            return regexpCheckBox;

        } else if(c == regexpCheckBox) {
            return regexTypeCombo;

        } else if(c == regexTypeCombo) {
            return searchOnCombo;

        } else if(c == searchOnCombo) {
            return searchCombo.getEditor().getEditorComponent();

        } else {            
            return null;
        }
    }
    
    /**
     * Returns the component preceding the given one in the focus order.
     */    
    public Component getPreviousComponent(Component c) {
        // The exact reverse of getNextComponent, so the same cycle can be walked backward.
        if(c == searchCombo || 
           c == searchCombo.getEditor().getEditorComponent()) {
            return searchOnCombo;
           
        } else if(c == replaceCombo || 
                  c == replaceCombo.getEditor().getEditorComponent()) {
            return searchCombo.getEditor().getEditorComponent();
            
        } else if(c == findNextButton) {
            return replaceCombo.getEditor().getEditorComponent();
            
        } else if(c == replaceButton) {
            return findNextButton;
            
        } else if(c == replaceNextButton) {
            return replaceButton;
            
        } else if(c == replaceAllButton) {
            return replaceNextButton;
            
        } else if(c == this.closeButton) {
            return replaceAllButton;
            
        } else if(c == directionCombo) {
            return closeButton;
            
        } else if(c == caseCheckBox) {
            return directionCombo;
            
        } else if(c == regexpCheckBox) {
            return caseCheckBox;
            
        } else if(c == regexTypeCombo) {
            return regexpCheckBox;
            
        } else if(c == searchOnCombo) {
            return regexTypeCombo;
            
        } else {
            return null;
        }
    }
    
    /**
     * Root pane that answers FocusTraversable queries by delegating to the enclosing dialog.
     */
    class MyRootPane extends JRootPane implements FocusTraversable{
    
        public Component getDefaultComponent() {
            // Each method only forwards, so the focus order is defined in one place.
            return SearchAndReplaceDialog.this.getDefaultComponent();
        }
    
        public Component getNextComponent(Component c) {
            return SearchAndReplaceDialog.this.getNextComponent(c);
        }
        
        public Component getPreviousComponent(Component c) {
            return SearchAndReplaceDialog.this.getPreviousComponent(c);
        }
    }
    
    /**
     * Only keyReleased acts; the pressed and typed handlers are empty.
     */
    class MyKeyListener extends KeyAdapter {
    
        public void keyPressed(KeyEvent e) {
        }
        
        /**
         * An Escape release closes the dialog without storing state, unless askForWrap has set
         * cancelRequested; then this release only clears the flag.
         */
        public void keyReleased(KeyEvent e) {
            // Capture ESCAPE & close the dialog if it is hit 
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Esc was used to cancel the wrap-around question
                if (cancelRequested) { 
                    // Clearing the flag here means only the first Escape release after such an
                    // answer is swallowed.
                    cancelRequested = false;
                    return;
                }
                
                dispose();
            }
        }
        
        public void keyTyped(KeyEvent e) {
        }
    }
}
