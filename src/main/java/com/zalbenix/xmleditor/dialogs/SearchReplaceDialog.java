/*
 * Provides a Swing dialog that finds and replaces text in the editor pane that XMLEditor reports
 * as current. buildUI creates the controls and attaches local listener classes: the search field,
 * the default Find Next button and the three replace buttons call findNext, replaceCurrent,
 * replaceNext or replaceAll. Each of these reads the dialog's controls, records both texts into
 * the combo-box histories, then calls search, searchRegex or replaceSelection on the document
 * model. Both histories are restored from IniSettings in the constructor and written back when
 * propertiesAction gets index 0. Ticking the regex box trades direction, case and replacing for a
 * choice of gnu.regexp syntax, and localeChanged re-reads every visible text from Messages.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.HistoryComboBox;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.IndexEvent;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;
import com.zalbenix.utils.PropertiesActionListener;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.DocumentModel;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import gnu.regexp.RESyntax;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class implements general functionality to carry out search and replace
 * actions.
 * <P>
 * It adds history to the combo boxes and remembers the last value used for
 * Search and Replace.
 */
public class SearchReplaceDialog extends JDialog
    implements LocaleListener, LookAndFeelListener, PropertiesActionListener
{
    DocumentModel editorPane;

    /**
     * Settings key for the serialized search history; the constructor reads it and
     * propertiesAction writes it.
     */
    public final static String SEARCHED_KEY = "searched.for.data_id";
    /**
     * Settings key for the serialized replace history, read and written alongside SEARCHED_KEY.
     */
    public final static String REPLACED_KEY = "replaced.with.data_id";

    private JButton findNextButton;
    private JButton replaceButton;
    private JButton replaceNextButton;
    private JButton replaceAllButton;
    private HistoryComboBox searchField;
    private HistoryComboBox replaceField;
    private JComboBox regexSyntaxBox;
    private JCheckBox regexCheckBox;
    private JCheckBox caseCheckBox;
    private JLabel searchLabel;
    private JLabel replaceLabel;
    private JLabel directionLabel;
    private JButton closeButton;
    private JComboBox directionBox;

    /**
     * A single instance is added to the dialog and to both combo boxes, so Escape hides the dialog
     * from any of them.
     */
    private EscapeKeyListener keyHandler;
    /**
     * Index shared by syntaxNames and syntaxes, so it must stay within their 16 entries (0 to 15).
     */
    private static int defaultSyntaxIndex = 14; // perl 5

    /**
     * Labels listed in regexSyntaxBox; entry i must describe syntaxes[i], because findNext uses
     * the selected index of the box directly as an index into that array, so both arrays need the
     * same length and order.
     */
    private static String[] syntaxNames = { "awk", "ed", "egrep", "emacs",
        "grep", "POSIX awk", "POSIX basic", "POSIX egrep", "POSIX extended",
        "POSIX minimal basic", "POSIX minimal extended", "sed", "perl 4",
        "perl 4 (singe line)", "perl 5", "perl 5 (single line)" };

    /**
     * Syntax objects passed to searchRegex, kept parallel to syntaxNames; for example, selecting
     * the label at index 14 makes findNext use RE_SYNTAX_PERL5.
     */
    private static RESyntax[] syntaxes = { RESyntax.RE_SYNTAX_AWK,
        RESyntax.RE_SYNTAX_ED, RESyntax.RE_SYNTAX_EGREP,
        RESyntax.RE_SYNTAX_EMACS, RESyntax.RE_SYNTAX_GREP,
        RESyntax.RE_SYNTAX_POSIX_AWK, RESyntax.RE_SYNTAX_POSIX_BASIC,
        RESyntax.RE_SYNTAX_POSIX_EGREP, RESyntax.RE_SYNTAX_POSIX_EXTENDED,
        RESyntax.RE_SYNTAX_POSIX_MINIMAL_BASIC,
        RESyntax.RE_SYNTAX_POSIX_MINIMAL_EXTENDED, RESyntax.RE_SYNTAX_SED,
        RESyntax.RE_SYNTAX_PERL4, RESyntax.RE_SYNTAX_PERL4_S,
        RESyntax.RE_SYNTAX_PERL5, RESyntax.RE_SYNTAX_PERL5_S };

    /**
     * Builds the dialog and restores the search and replace histories from
     * the settings.
     */
    public SearchReplaceDialog(DocumentModel ep, Frame parent, boolean modal)

    {
        // The title comes from Messages, and the modal flag is passed straight to JDialog.
        super(parent, Messages.getString("sandrframe.dialogtitle"), modal);

        editorPane = ep;

        // buildUI must come first: it creates searchField and replaceField, which the restore
        // calls below dereference, and registerTranslatable needs every control to exist.
        buildUI();
        registerTranslatable();

        // Restores each history from the string that propertiesAction stored under its key.
        searchField.restoreFromString(IniSettings.getInstance().getProperty(SEARCHED_KEY));
        replaceField.restoreFromString(IniSettings.getInstance().getProperty(REPLACED_KEY));

        // pack lays out the grid, then the size is set to the preferred size the layout computed.
        pack();
        setSize(getPreferredSize());
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JCheckBox getRegexCheckBox(SearchReplaceDialog me)
    {
        // Used by RegexToggleListener in buildUI to reach the dialog's controls through the dialog
        // reference it holds.
        return me.regexCheckBox;
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JComboBox getRegexSyntaxBox(SearchReplaceDialog me)
    {
        return me.regexSyntaxBox;
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JCheckBox getCaseCheckBox(SearchReplaceDialog me)
    {
        return me.caseCheckBox;
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JComboBox getDirectionBox(SearchReplaceDialog me)
    {
        return me.directionBox;
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JButton getReplaceButton(SearchReplaceDialog me)
    {
        return me.replaceButton;
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JButton getReplaceNextButton(SearchReplaceDialog me)
    {
        return me.replaceNextButton;
    }

    /**
     * Permits the local action listeners to get the value of this field.
     */
    static JButton getReplaceAllButton(SearchReplaceDialog me)
    {
        return me.replaceAllButton;
    }

    /** Reloads the UI for the new look and feel. */
    public void refreshUi()
    {
        // Swaps every component's UI delegate for the current look and feel, then sets the field
        // fonts again.
        SwingUtilities.updateComponentTreeUI(this);
        // Same font rule as in buildUI, derived from the dialog's current font: a 12-point dialog
        // font gives 10-point monospaced fields.
        searchField.setFont(new Font("monospaced", Font.PLAIN, getFont()
            .getSize() - 2));
        replaceField.setFont(new Font("monospaced", Font.PLAIN, getFont()
            .getSize() - 2));
        // validate and pack recompute the layout, because the new look and the smaller fonts
        // change the preferred sizes.
        this.validate();
        this.pack();
    }

    public void onRefresh()
    {}

    private void hideDialog(WindowEvent E)
    {
        setVisible(false);
    }

    /**
     * Called on a locale change before the texts are reloaded.
     */
    protected void unregisterLocale()
    {
        DefaultHelpProvider.getInstance().enableHelp(this);
    }

    /**
     * Searches for the next match and offers to wrap around if none is found.
     */
    protected void findNext()
    {
        // Works on the editor pane that XMLEditor reports as current when the call is made, not on
        // the editorPane field.
        DocumentModel doc = XMLEditor.getCurrentEditorPane();
        int pos = -1;

        // With no current document or an empty search text, nothing happens and no history is
        // saved.
        if (doc != null && getSearchText().length() > 0)
        {
            // Records both texts before searching, so even a search that finds nothing adds its
            // text to the history.
            saveHistory();

            if (regexCheckBox.isSelected())
            {
                // The regex path ignores the direction box; the syntax is found by index, and the
                // case box is still read although the toggle listener has disabled it.
                pos = doc.searchRegex(getSearchText(), syntaxes[regexSyntaxBox
                    .getSelectedIndex()], isCaseSensitive());
            }
            else
            {
                // Plain search passes the 0/1 direction from getDirection; a result of -1 means no
                // match.
                pos = doc.search(getSearchText(), getDirection(),
                    isCaseSensitive());
            }

            // No match: beep, then ask whether to continue from the other end of the document.
            if (pos == -1)
            {
                Toolkit.getDefaultToolkit().beep();

                // Any answer other than Yes, including closing the prompt, leaves the caret where
                // it is.
                if (JOptionPane.showConfirmDialog(this, Messages
                    .getString("sandrframe.wraparound"), "?",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                {
                    switch (getDirection())
                    {
                        // searching up: continue from the end
                        case 0:
                            doc.setCaretPosition(doc.getEditorDocument().getLength());
                            break;

                        // searching down: continue from the start
                        case 1:
                            doc.setCaretPosition(0);
                            break;

                        default:
                            break;
                    }

                    // Searches again from the moved caret; for example, searching down with no
                    // further match sets the caret to 0 and retries, and if that also fails, the
                    // prompt appears once more.
                    findNext();
                }
            }
        }
    }

    /** Returns 0 when searching up, 1 when searching down. */
    protected int getDirection()
    {

        // Compares the selected item with == against the string Messages returns for the up key;
        // any other item, or no selection, gives 1, and the wrap switch in findNext relies on this
        // 0/1 coding.
        if (directionBox.getSelectedItem() == Messages
            .getString("sandrframe.directionup"))
        {
            return 0;
        }
        else
        {
            return 1;
        }
    }

    protected String getReplaceText()
    {
        // Index -1 means the user typed text that is not a list entry, so the editor's current
        // text is used instead of the selection.
        if (replaceField.getSelectedIndex() == -1)
        {
            return (String) replaceField.getEditor().getItem();
        }
        else
        {
            return (String) replaceField.getSelectedItem();
        }
    }

    protected String getSearchText()
    {
        // Same rule as getReplaceText: typed text comes from the editor, a chosen history entry
        // from the selection.
        if (searchField.getSelectedIndex() == -1)
        {
            return (String) searchField.getEditor().getItem();
        }
        else
        {
            return (String) searchField.getSelectedItem();
        }
    }

    private void buildUI()
    {
        /**
         * Adapts the WindowListener interface windowClosing method so the
         * dialog is hidden and not disposed when closed.
         */
        final class WindowCloseListener extends WindowAdapter
        {
            private final SearchReplaceDialog dialog;

            WindowCloseListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void windowClosing(WindowEvent E)
            {
                dialog.setVisible(false);
            }
        }

        // Closing the window only hides it, so the same instance, with its settings and histories,
        // can be shown again.
        this.addWindowListener(new WindowCloseListener(this));

        // Escape handling for the dialog itself; the two combo boxes get this listener as they are
        // built.
        keyHandler = new EscapeKeyListener();
        this.addKeyListener(keyHandler);

        Container contentPane = this.getContentPane();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // Grid: column 0 holds the labels, column 1 the inputs, column 2 the case box and syntax
        // list, column 4 the button column; the constraints object c is reused, so each block
        // changes only some fields and inherits the rest.
        contentPane.setLayout(gridbag);
        ((JComponent) contentPane).setBorder(BorderFactory.createEmptyBorder(4,
            4, 4, 4));
        // Gives every cell a 4-pixel margin on top of the 4-pixel empty border around the content
        // pane.
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.NORTHWEST;

        searchLabel = new JLabel();
        searchLabel.setText(Messages.getString("sandrframe.searchlabel"));
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        gridbag.setConstraints(searchLabel, c);
        contentPane.add(searchLabel);

        searchField = new HistoryComboBox();
        searchField.setEditable(true);
        searchField.addKeyListener(keyHandler);

        /**
         * An action listener which searches when the search field fires.
         */
        final class FindNextListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            FindNextListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                dialog.findNext();
            }
        }

        // An editable JComboBox fires action events when the typed text is committed with Enter
        // and when its selection changes, so both start a search.
        searchField.addActionListener(new FindNextListener(this));
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // RELATIVE makes the field the next-to-last cell of its row, and weightx 1.0 lets it take
        // up extra width.
        c.gridwidth = GridBagConstraints.RELATIVE;
        c.gridx = 1;
        gridbag.setConstraints(searchField, c);
        contentPane.add(searchField);

        replaceLabel = new JLabel();
        replaceLabel.setText(Messages.getString("sandrframe.replacelabel"));
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0;
        gridbag.setConstraints(replaceLabel, c);
        contentPane.add(replaceLabel);

        replaceField = new HistoryComboBox();
        replaceField.setEditable(true);
        replaceField.addKeyListener(keyHandler);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(replaceField, c);
        contentPane.add(replaceField);

        directionLabel = new JLabel();
        directionLabel.setText(Messages.getString("sandrframe.directionlabel"));
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0;
        c.gridwidth = 1;
        gridbag.setConstraints(directionLabel, c);
        contentPane.add(directionLabel);

        directionBox = new JComboBox();
        directionBox.addItem(Messages.getString("sandrframe.directiondown"));
        directionBox.addItem(Messages.getString("sandrframe.directionup"));
        // Index 0 is the down entry, so a new dialog searches downward.
        directionBox.setSelectedIndex(0);
        c.gridx = 1;
        c.gridwidth = 1;
        gridbag.setConstraints(directionBox, c);
        contentPane.add(directionBox);

        caseCheckBox = new JCheckBox();
        caseCheckBox.setText(Messages.getString("sandrframe.caselabel"));
        // Searches match case unless the user clears this box.
        caseCheckBox.setSelected(true);
        c.gridx = 2;
        c.anchor = GridBagConstraints.NORTHEAST;
        gridbag.setConstraints(caseCheckBox, c);
        contentPane.add(caseCheckBox);

        regexCheckBox = new JCheckBox();
        regexCheckBox.setText(Messages.getString("sandrframe.regexplabel"));
        // Starts unticked, matching the disabled syntax box below and the enabled plain-search
        // controls.
        regexCheckBox.setSelected(false);

        /**
         * An action listener which will enable/disable the elements supporting
         * regular expressions.
         */
        final class RegexToggleListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            RegexToggleListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                // Ticked regex enables the syntax list and disables case, direction and all three
                // replace buttons; unticking reverses each of these.
                boolean enabled = getRegexCheckBox(dialog).isSelected();

                getRegexSyntaxBox(dialog).setEnabled(enabled);
                getCaseCheckBox(dialog).setEnabled(!enabled);
                getDirectionBox(dialog).setEnabled(!enabled);
                getReplaceButton(dialog).setEnabled(!enabled);
                getReplaceNextButton(dialog).setEnabled(!enabled);
                getReplaceAllButton(dialog).setEnabled(!enabled);
            }
        }

        regexCheckBox.addActionListener(new RegexToggleListener(this));
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 2;
        gridbag.setConstraints(regexCheckBox, c);
        contentPane.add(regexCheckBox);

        regexSyntaxBox = new JComboBox(syntaxNames);
        regexSyntaxBox.setSelectedIndex(defaultSyntaxIndex);
        // Disabled at start because the regex box starts unticked; only RegexToggleListener
        // enables it.
        regexSyntaxBox.setEnabled(false);
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(regexSyntaxBox, c);
        contentPane.add(regexSyntaxBox);

        JPanel buttonBox = new JPanel();

        // Zero rows and one column: the buttons stack vertically, each as wide as the widest, with
        // 8-pixel gaps.
        buttonBox.setLayout(new GridLayout(0, 1, 8, 8));
        c.gridy = 0;
        c.gridx = 4;
        c.gridwidth = 1;
        // The button column spans rows 0 to 3, and weighty 1.0 gives it the spare height, while
        // fill NONE keeps its natural size.
        c.gridheight = 4;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1.0;
        c.weightx = 0.0;
        gridbag.setConstraints(buttonBox, c);
        contentPane.add(buttonBox);

        findNextButton = new JButton();
        // As the root pane's default button, Find Next is pressed by Enter when the focused
        // component does not use the key itself.
        this.getRootPane().setDefaultButton(findNextButton);
        findNextButton.setText(Messages.getString("sandrframe.findnextbutton"));

        /**
         * An action listener which searches for the next match.
         */
        final class FindNextButtonListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            FindNextButtonListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                dialog.findNext();
            }
        }

        findNextButton.addActionListener(new FindNextButtonListener(this));
        buttonBox.add(findNextButton);

        replaceButton = new JButton();
        replaceButton.setText(Messages.getString("sandrframe.replacebutton"));

        /**
         * An action listener which replaces the current selection.
         */
        final class ReplaceButtonListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            ReplaceButtonListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                // Replaces only when the current selection already equals the search text.
                dialog.replaceCurrent();
            }
        }

        replaceButton.addActionListener(new ReplaceButtonListener(this));
        buttonBox.add(replaceButton);

        replaceNextButton = new JButton();
        replaceNextButton.setText(Messages.getString("sandrframe.replacenextbutton"));

        /**
         * An action listener which replaces the next match.
         */
        final class ReplaceNextButtonListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            ReplaceNextButtonListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                // Searches onward in the chosen direction, then replaces the match.
                dialog.replaceNext();
            }
        }

        replaceNextButton.addActionListener(new ReplaceNextButtonListener(this));
        buttonBox.add(replaceNextButton);

        replaceAllButton = new JButton();
        replaceAllButton.setText(Messages.getString("sandrframe.replaceallbutton"));

        /**
         * An action listener which replaces all matches.
         */
        final class ReplaceAllButtonListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            ReplaceAllButtonListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                // Repeats search and replace until no match is left.
                dialog.replaceAll();
            }
        }

        replaceAllButton.addActionListener(new ReplaceAllButtonListener(this));
        buttonBox.add(replaceAllButton);

        closeButton = new JButton();
        closeButton.setText(Messages.getString("sandrframe.closebutton"));

        /**
         * An action listener which will cease this dialog to be displayed.
         */
        final class CloseButtonListener implements ActionListener
        {
            private final SearchReplaceDialog dialog;

            CloseButtonListener(SearchReplaceDialog dialog)
            {
                this.dialog = dialog;
            }

            public void actionPerformed(ActionEvent e)
            {
                dialog.setVisible(false);
            }
        }

        closeButton.addActionListener(new CloseButtonListener(this));
        buttonBox.add(closeButton);

        // Both fields use a monospaced font two points smaller than the dialog's font; refreshUi
        // applies the same rule again.
        searchField.setFont(new Font("monospaced", Font.PLAIN, getFont()
            .getSize() - 2));
        replaceField.setFont(new Font("monospaced", Font.PLAIN, getFont()
            .getSize() - 2));
    }

    protected boolean isCaseSensitive()
    {
        return caseCheckBox.isSelected();
    }

    /**
     * Locale changed.
     */
    public void localeChanged(final LocaleEvent event)
    {
        // Calls unregisterLocale before any text is changed.
        unregisterLocale();

        setTitle(Messages.getString("sandrframe.dialogtitle"));
        findNextButton.setText(Messages.getString("sandrframe.findnextbutton"));
        replaceButton.setText(Messages.getString("sandrframe.replacebutton"));
        replaceNextButton.setText(Messages.getString("sandrframe.replacenextbutton"));
        replaceAllButton.setText(Messages.getString("sandrframe.replaceallbutton"));
        closeButton.setText(Messages.getString("sandrframe.closebutton"));
        searchLabel.setText(Messages.getString("sandrframe.searchlabel"));
        replaceLabel.setText(Messages.getString("sandrframe.replacelabel"));
        directionLabel.setText(Messages.getString("sandrframe.directionlabel"));

        // Rebuilt with the new strings, so getDirection keeps comparing against what Messages
        // currently returns; the first item added becomes the selection, which resets the
        // direction to down.
        directionBox.removeAllItems();
        directionBox.addItem(Messages.getString("sandrframe.directiondown"));
        directionBox.addItem(Messages.getString("sandrframe.directionup"));
        regexCheckBox.setText(Messages.getString("sandrframe.regexplabel"));
        caseCheckBox.setText(Messages.getString("sandrframe.caselabel"));

        // Sets the help key on the dialog and each control again after the texts change.
        registerTranslatable();
    }

    public void propertiesAction(IndexEvent e)
    {
        // Only index 0 saves the histories; other indexes are ignored.
        if (e.getIndex() == 0)
        {
            // Stores the history under the same key the constructor reads, so it is there on the
            // next start.
            IniSettings.getInstance().setProperty(SEARCHED_KEY,
                searchField.serializeToString());
            IniSettings.getInstance().setProperty(REPLACED_KEY,
                replaceField.serializeToString());
        }
    }

    protected void replaceCurrent()
    {
        DocumentModel doc = XMLEditor.getCurrentEditorPane();
        boolean found = false;

        // Same guard as findNext: without a document or search text, nothing is recorded or
        // replaced.
        if (doc != null && getSearchText().length() > 0)
        {
            saveHistory();

            // With nothing selected, nothing is replaced, so the user has to find a match first.
            if (doc.getSelectedText() == null)
            {
                found = false;
            }
            else if (isCaseSensitive())
            {
                found = doc.getSelectedText().equals(getSearchText());
            }
            else
            {
                // Case-insensitive match lowercases both sides: a selection "Foo" with search text
                // "foo" gives "foo" equals "foo", so the selection is replaced.
                found = doc.getSelectedText().toLowerCase().equals(
                    getSearchText().toLowerCase());
            }

            if (found)
            {
                // Replaces whatever is selected, once it has been checked against the search text.
                doc.replaceSelection(getReplaceText());
            }
        }
    }

    protected void replaceAll()
    {
        DocumentModel doc = XMLEditor.getCurrentEditorPane();
        if (doc != null && getSearchText().length() > 0)
        {
            saveHistory();
            // Each pass searches from the current caret in the chosen direction and replaces the
            // selection it leaves; the loop ends only when search returns -1.
            while (doc.search(getSearchText(), getDirection(),
                isCaseSensitive()) != -1)
            {
                doc.replaceSelection(getReplaceText());
            }
        }
    }

    protected void replaceNext()
    {
        DocumentModel doc = XMLEditor.getCurrentEditorPane();

        if (doc != null && getSearchText().length() > 0)
        {
            saveHistory();

            // A single search and at most one replacement; if there is no match, nothing changes
            // and there is no wrap-around prompt.
            if (doc.search(getSearchText(), getDirection(),
                isCaseSensitive()) != -1)
            {
                doc.replaceSelection(getReplaceText());
            }
        }
    }

    protected void registerTranslatable()
    {
        // Sets the same help key on the dialog, every control and label, and the content pane.
        DefaultHelpProvider.getInstance().enableHelpKey(this,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(findNextButton,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(replaceButton,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(replaceNextButton,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(replaceAllButton,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(searchField,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(replaceField,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(regexSyntaxBox,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(regexCheckBox,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(caseCheckBox,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(searchLabel,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(replaceLabel,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(directionLabel,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(closeButton,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(directionBox,
            "editing.searchandreplace");
        DefaultHelpProvider.getInstance().enableHelpKey(getContentPane(),
            "editing.searchandreplace");
    }

    public void setSearchText(String item)
    {
        // Null or empty input leaves the field untouched.
        if (item == null || item.equals(""))
        {
            return;
        }
        // Text the user typed but never added to the list is inserted at the top first, so
        // selecting the new item does not lose it.
        if (searchField.getSelectedIndex() == -1)
        {
            String tmp = (String) searchField.getEditor().getItem();

            if (tmp != null && !tmp.equals(""))
            {
                searchField.insertItemAt(tmp, 0);
            }
        }
        // Selecting an item makes the combo box fire an action event, which runs FindNextListener.
        searchField.setSelectedItem(item);

    }

    public void show()
    {
        // super.show() makes the dialog visible; focus is requested for the search field once it
        // returns.
        super.show();
        searchField.requestFocus();
    }

    protected void saveHistory()
    {
        // Both fields are recorded on every search or replace action, so even a plain search adds
        // the replace text to its history.
        searchField.addCurrentText();
        replaceField.addCurrentText();
    }

    class EscapeKeyListener extends KeyAdapter
    {
        private final SearchReplaceDialog dialog;

        EscapeKeyListener()
        {
            // Keeps the enclosing dialog, so Escape in any component that has this listener hides
            // it.
            this.dialog = SearchReplaceDialog.this;
        }

        public void keyReleased(KeyEvent e)
        {
            // Acts on key release only; any key other than Escape is ignored.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                dialog.setVisible(false);
            }
        }
    }
}
