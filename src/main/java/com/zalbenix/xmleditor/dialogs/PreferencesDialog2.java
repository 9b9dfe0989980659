/*
 * Builds a tabbed preferences dialog for the XML editor and moves values between its controls and
 * two stores: the editor's properties and the shared IniSettings. createContentPanel builds eight
 * tabs, each from its own create method, and then calls refreshControls, which supplies the
 * translated texts and the items of the whitespace and parser combos. applyChanges then copies
 * stored values into the controls, and onOk writes the controls back, skipping some values that
 * already match. Two inner list panels keep plugin and plugin-view entries in vectors parallel to
 * their list models and convert them to and from path:name keys. localeChanged reruns the text
 * refresh while keeping combo selections.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.dialogs.PreferencesDialog;
import com.zalbenix.dialogs.panels.CatalogListPanel;
import com.zalbenix.dialogs.panels.NetworkPanel;
import com.zalbenix.share.plugin.PluginViewInfo;
import com.zalbenix.share.plugin.PluginViews;
import com.zalbenix.ui.FileEntry;
import com.zalbenix.ui.FileEntryDialog;
import com.zalbenix.ui.IntegerField;
import com.zalbenix.ui.ListEditorPanel;
import com.zalbenix.utils.DefaultHelpProvider;
import com.zalbenix.utils.EditorOperationsBase;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xml.XmlImplementationFactory;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.XMLEditorPlugIn;
import com.zalbenix.xmleditor.pluginsupport.PlugInLoader;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Takes okButton, cancelButton and BUTTON_INSETS from PreferencesDialog. The editor passed in is
 * the dialog owner and also the source of properties, plugin views and the recent-file count.
 */
public class PreferencesDialog2 extends PreferencesDialog {

    /**
     * Positions of the tabs in the order createContentPanel adds them; refreshControls retitles
     * tabs by these indexes, so the addTab calls and these constants must change together.
     */
    protected static final int       generalTabIndex    = 0;
    protected static final int       editorTabIndex     = 1;
    protected static final int       xmlTabIndex        = 2;
    protected static final int       xmlUiTabIndex      = 3;
    protected static final int       pluginTabIndex     = 4;
    protected static final int       pluginViewTabIndex = 5;
    protected static final int       catalogTabIndex    = 6;
    protected static final int       networkTabIndex    = 7;
    /**
     * Created in createContentPanel, whose create methods also build the control fields, so
     * applyChanges, refreshControls and localeChanged depend on it having run first.
     */
    protected JTabbedPane            tabbedPane;
    protected JLabel                 maxRecentlyUsedLabel;
    protected IntegerField           maxRecentlyUsedField;
    protected JLabel                 browserLabel;
    protected JLabel                 parserWarningLabel;
    protected JCheckBox              parserWarningCheckBox;
    protected JLabel                 showSplashLabel;
    protected JCheckBox              showSplashCheckBox;
    protected TitledBorder           fontBorder;
    protected JComboBox              elementFontFamilyCombo;
    protected JComboBox              elementFontSizeCombo;
    protected JLabel                 fontFamilyLabel;
    protected JLabel                 fontSizeLabel;
    protected JComboBox              commentFontFamilyCombo;
    protected JComboBox              commentFontSizeCombo;
    protected JLabel                 commentFontFamilyLabel;
    protected JLabel                 commentFontSizeLabel;
    protected JCheckBox              commentShowCheckBox;
    protected TitledBorder           commentBorder;
    protected JRadioButton           externalBrowserRadio;
    protected JRadioButton           internalBrowserRadio;
    protected JCheckBox              xCopyCheckBox;
    protected JCheckBox              centeringCursorCheckBox;
    protected JLabel                 chooseElementLabel;
    protected JRadioButton           chooseElementMenuRadio;
    protected JRadioButton           chooseElementDialogRadio;
    protected TitledBorder           chooseElementBorder;
    protected TitledBorder           elementBorderStyleBorder;
    protected JLabel                 elementBorderLabel;
    protected JRadioButton           thinBorderRadio;
    protected JRadioButton           threeDBorderRadio;
    protected TitledBorder           whitespaceBorder;
    /**
     * Gets its items only in refreshControls; positions 0, 1 and 2 stand for none, indent and
     * preserve in onOk, applyChanges and WhitespaceTypeListener.
     */
    protected JComboBox              whitespaceTypeCombo;
    protected IntegerField           whitespaceAmountField;
    protected JLabel                 whitespaceTypeLabel;
    protected JLabel                 whitespaceAmountLabel;
    protected TitledBorder           treeBorder;
    protected JLabel                 spareLabel;
    /**
     * Gets its items only in refreshControls; index 1 is the entry onOk maps to implementation 1.
     */
    protected JComboBox              xmlParserCombo;
    protected JLabel                 xmlParserLabel;
    protected JCheckBox              keepValidCheckBox;
    protected JCheckBox              stylesheetAutoUpdateCheckBox;
    protected JCheckBox              stylesheetRelativeCheckBox;
    protected JCheckBox              printFixedAttributesCheckBox;
    protected JCheckBox              printDefaultValuesCheckBox;
    protected JCheckBox              treeTextCheckBox;
    protected JCheckBox              treeTextFragmentCheckBox;
    protected JCheckBox              treeIconsCheckBox;
    protected JCheckBox              treeCommentCheckBox;
    protected JCheckBox              showFixedAttributesCheckBox;
    /**
     * Both list panels are built by createPluginPanel and createPluginViewPanel and filled by
     * applyChanges from the stored keys.
     */
    protected PluginListPanel        pluginPanel;
    protected PluginViewListPanel    pluginViewPanel;
    protected CatalogListPanel       catalogPanel;
    protected TitledBorder           spareBorder;
    protected JCheckBox              spareCheckBox;
    /**
     * Built through createNetworkPanel inside createContentPanel; applyChanges calls its load and
     * onOk its save.
     */
    protected NetworkPanel           networkPanel;
    /**
     * Assigned only after the super constructor returns, so any code the base constructor runs
     * sees it as null.
     */
    protected XMLEditor              editor;

    /**
     * The title passed to the base constructor is set again by refreshControls so that it follows
     * the locale.
     */
    public PreferencesDialog2(XMLEditor editor, boolean modal) {

        super(editor, Messages.getMessage("preferences.dialogtitle"), modal);

        this.editor = editor;
    }

    /**
     * Copies the controls back into editor properties or IniSettings. Some values are written only
     * when they differ from the stored value, others every time. Saving to disk is left to
     * storeSettings.
     */
    protected void onOk() {

        // The new count is stored as entered. isValidInput already rejects values above 10.
        if (editor.getMaxNumRecentlyUsed() != maxRecentlyUsedField.intValue()) {
            editor.setMaxNumRecentlyUsed(maxRecentlyUsedField.intValue());
        }

        // Flags like this one are written every time, whatever their previous value.
        IniSettings.getSettings().setFlag("show_parser_warning", parserWarningCheckBox.isSelected());

        IniSettings.getSettings().setFlag("xmleditor.ini.showsplashscreen", showSplashCheckBox.isSelected());

        // The family combo is not editable and is filled from the toolkit font list, so the
        // selection is one of those names; it is written only when it differs from the stored
        // family.
        String elementFontFamily = (String) elementFontFamilyCombo.getSelectedItem();

        if (!elementFontFamily.equals((String) editor.getProperty("elementname_fontfamily"))) {
            editor.setProperty("elementname_fontfamily", elementFontFamily);
        }

        String elementFontSize = (String) elementFontSizeCombo.getSelectedItem();

        if (!elementFontSize.equals((String) editor.getProperty("elementname_fontsize"))) {
            editor.setProperty("elementname_fontsize", elementFontSize);
        }

        String commentFontFamily = (String) commentFontFamilyCombo.getSelectedItem();

        if (!commentFontFamily.equals((String) editor.getProperty("comment_fontfamily"))) {
            editor.setProperty("comment_fontfamily", commentFontFamily);
        }

        // The size combo holds strings such as "12", so the choice is parsed into an Integer,
        // compared with the editor's property, and when different stored through IniSettings
        // instead of editor.setProperty.
        Integer commentFontSize = new Integer((String) commentFontSizeCombo.getSelectedItem());

        if (!commentFontSize.equals(editor.getProperty("comment_fontsize"))) {
            IniSettings.getSettings().setValue("comment_fontsize", commentFontSize);
        }

        // The check box maps to one of two EditorOperationsBase constants: selected writes
        // defaultFlagA, cleared writes defaultFlagB.
        if (commentShowCheckBox.isSelected()) {
            editor.setProperty("comment_show", EditorOperationsBase.defaultFlagA);
        } else {
            editor.setProperty("comment_show", EditorOperationsBase.defaultFlagB);
        }

        String browser = (String) editor.getProperty("xmleditor.ini.browser");

        if (externalBrowserRadio.isSelected()
          != (browser == "xmleditor.ini.externalbrowser")) {

            // The two browser radios share a button group and applyChanges selects one of them, so
            // the else branch stores the internal-browser value.
            if (externalBrowserRadio.isSelected()) {
                editor.setProperty("xmleditor.ini.browser", "xmleditor.ini.externalbrowser");
            } else {
                editor.setProperty("xmleditor.ini.browser", "xmleditor.ini.internalbrowser");
            }
        }

        // Combo positions follow the model built in refreshControls: 0 none, 1 indent, 2 preserve.
        // With no selection the index is -1 and the default branch leaves the stored type
        // untouched.
        switch (whitespaceTypeCombo.getSelectedIndex()) {
            case 0:
                editor.setProperty("xmleditor.ini.xml.whitespaces.type", "none");
                break;

            case 1:
                editor.setProperty("xmleditor.ini.xml.whitespaces.type", "indent");
                break;

            case 2:
                editor.setProperty("xmleditor.ini.xml.whitespaces.type", "preserve");
                break;

            default:
                break;
        }

        IniSettings.getSettings().setFlag("xmleditor.ini.treecomment", treeCommentCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.treetext", treeTextCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.treetextfragment", treeTextFragmentCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.treeiconsvisible", treeIconsCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.showattributes.showfixedattributes", showFixedAttributesCheckBox.isSelected());

        // The amount is stored as the field's raw text even while the field is disabled for type
        // none, so the previous amount is still there after a switch back to indent or preserve.
        String wpamount = whitespaceAmountField.getText();

        if (!wpamount.equals((String) editor.getProperty("xmleditor.ini.xml.whitespaces.amount"))) {
            editor.setProperty("xmleditor.ini.xml.whitespaces.amount", wpamount);
        }

        // The parser setting is rewritten only when the chosen index differs from the stored one.
        // Example: stored 0 and the user picks the second entry, so 1 is saved and
        // XmlImplementationFactory switches to implementation 1; any other index selects
        // implementation 0.
        if (xmlParserCombo.getSelectedIndex() != IniSettings.getSettings().getIndex("xmleditor.ini.parser")) {

            int implIdx = xmlParserCombo.getSelectedIndex();

            IniSettings.getSettings().setIndex("xmleditor.ini.parser", implIdx);

            if (implIdx == 1) {
                XmlImplementationFactory.setImplementation(1);
            } else {
                XmlImplementationFactory.setImplementation(0);
            }
        }

        IniSettings.getSettings().setFlag("xmleditor.ini.xml.keepvalid", keepValidCheckBox.isSelected());

        IniSettings.getSettings().setFlag("xmleditor.ini.stylesheetpi.autoupdate", stylesheetAutoUpdateCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.stylesheetpi.relative", stylesheetRelativeCheckBox.isSelected());

        IniSettings.getSettings().setFlag("xmleditor.ini.xml.print.fixed.attributes", printFixedAttributesCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.xml.print.defaultvalues.attributes", printDefaultValuesCheckBox.isSelected());

        // The menu and dialog radios share a button group, so when the menu radio is not chosen
        // the dialog value is written.
        if (chooseElementMenuRadio.isSelected()) {
            editor.setProperty("xmleditor.ini.chooseelementwidget", "xmleditor.ini.chooseelementmenu");
        } else {
            editor.setProperty("xmleditor.ini.chooseelementwidget", "xmleditor.ini.chooseelementdialog");
        }

        IniSettings.getSettings().setFlag("xmleditor.ini.centeringcursor", centeringCursorCheckBox.isSelected());
        IniSettings.getSettings().setFlag("xmleditor.ini.x.copy", xCopyCheckBox.isSelected());

        // element border style
        if (threeDBorderRadio.isSelected() != IniSettings.getSettings().isSet("xmleditor.ini.3delementborder")) {
            // Written only when the 3D radio disagrees with the stored flag; the thin radio needs
            // no write of its own because it is the other choice in the same two-button group.
            IniSettings.getSettings().setFlag("xmleditor.ini.3delementborder", threeDBorderRadio.isSelected());
        }

        // Plugin keys are rewritten only when the panel reports a change; addItem and editItem set
        // the inherited modified flag. Each key has the path:name form built by getPluginKeys.
        if (pluginPanel.isModified()) {

            // The Vector is copied into an array of equal size because insertItems takes a String
            // array.
            Vector        keyVec = pluginPanel.getPluginKeys();
            String[]      keyArr = new String[keyVec.size()];

            keyVec.copyInto(keyArr);
            IniSettings.getSettings().insertItems("plugin.keys", "plugin", ".classname", keyArr);
        }

        if (pluginViewPanel.isModified()) {

            Vector        keyVec = pluginViewPanel.getPluginViewKeys();
            String[]      keyArr = new String[keyVec.size()];

            keyVec.copyInto(keyArr);
            IniSettings.getSettings().insertItems("pluginview.keys", "pluginview", ".classname", keyArr);
        }

        // Catalog paths are joined into one setting value and written on every OK; applyChanges
        // reads the same setting back through splitPaths.
        IniSettings.getSettings().setValue("xml.catalog.files",
          XmlCatalogManager.joinPaths(catalogPanel.getItems()));

        networkPanel.save();
    }

    /**
     * The addTab order must match the tab index constants, because refreshControls retitles tabs
     * by those indexes. refreshControls runs last because most controls are created without text
     * and both the whitespace and parser combos get their items there. applyChanges selects combo
     * indexes, and on an empty JComboBox that would throw, so it relies on this method having run.
     */
    protected JComponent createContentPanel() {

        tabbedPane = new JTabbedPane();

        tabbedPane.addTab(Messages.getMessage("preferences.generaltabtitle"),
                          createGeneralPanel());
        tabbedPane.addTab(Messages.getMessage("preferences.editorpanetabtitle"),
                          createEditorPanel());
        tabbedPane.addTab(Messages.getMessage("preferences.xmltabtitle"),
                          createXmlPanel());
        tabbedPane.addTab(Messages.getMessage("preferences.xmluitabtitle"),
                          createXmlUiPanel());
        tabbedPane.addTab(Messages.getMessage("preferences.plugintabtitle"),
                          createPluginPanel());
        tabbedPane.addTab(Messages.getMessage("preferences.pluginviewtabtitle"),
                          createPluginViewPanel());
        tabbedPane.addTab(Messages.getMessage("preferences.catalogstabtitle"),
                          createCatalogPanel());
        // Only the network tab is assigned to its field here; the other create methods assign
        // their own fields.
        networkPanel = createNetworkPanel();
        tabbedPane.addTab(Messages.getMessage("preferences.networktabtitle"),
                          networkPanel);

        tabbedPane.setSelectedIndex(0);

        refreshControls();

        return tabbedPane;
    }

    JPanel createCatalogPanel() {

        // The panel receives the whole message bundle and labels itself; localeChanged forwards
        // locale events to it.
        catalogPanel = new CatalogListPanel(Messages.getMessages());

        return catalogPanel;
    }

    /**
     * Stacks six rows down one GridBag column: element font, comment font, element chooser,
     * element border style, then the centering-cursor and X-copy check boxes on rows 4 and 5. One
     * constraints object is reused, so the fill BOTH, WEST anchor and weights set for row 0 carry
     * down to every later row.
     */
    JPanel createEditorPanel() {

        GridBagLayout         layout      = new GridBagLayout();
        GridBagConstraints    constraints = new GridBagConstraints();
        JPanel                panel       = new JPanel(layout);
        JPanel                fontPanel   = new JPanel();

        fontPanel.setLayout(new BorderLayout());
        fontBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Messages.getMessage("preferences.fontborderlabel"));
        fontPanel.setBorder(fontBorder);

        // Both family combos list the toolkit's font names and are not editable. applyChanges can
        // therefore only select a stored family that appears in this list; for any other value the
        // combo keeps its current selection.
        elementFontFamilyCombo =
            new JComboBox<>(getToolkit().getFontList());
        // Sizes are strings, so onOk compares them with the stored property as text and
        // applyChanges selects them by the string form of the stored value. Above 20 the list goes
        // up in steps of 2.
        elementFontSizeCombo = new JComboBox<>(
                new String[] { "6", "7", "8", "9", "10", "11", "12", "13", "14",
                               "15", "16", "17", "18", "19", "20", "22", "24",
                               "26", "28", "30", "32", "34", "36" });
        fontFamilyLabel = new JLabel(
                Messages.getMessage("preferences.fontfamilylabel"));
        fontSizeLabel =
            new JLabel(Messages.getMessage("preferences.fontsizelabel"));

        Container labels = new JPanel();

        labels.setLayout(new GridLayout(0, 1));
        labels.add(fontFamilyLabel);
        labels.add(fontSizeLabel);

        Container combos = new JPanel();

        combos.setLayout(new GridLayout(0, 1));
        combos.add(elementFontFamilyCombo);
        combos.add(elementFontSizeCombo);

        fontPanel.add(labels, BorderLayout.CENTER);
        fontPanel.add(combos, BorderLayout.EAST);
        constraints.fill      = GridBagConstraints.BOTH;
        constraints.gridy     = 0;
        constraints.anchor    = GridBagConstraints.WEST;
        constraints.weightx   = 1.0d;
        constraints.weighty   = 1.0d;

        layout.setConstraints(fontPanel, constraints);
        panel.add(fontPanel);

        JPanel        cFontPanel = new JPanel();

        cFontPanel.setLayout(new BorderLayout());
        commentBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Messages.getMessage("preferences.commentborderlabel"));
        cFontPanel.setBorder(commentBorder);
        commentFontFamilyCombo =
            new JComboBox<>(getToolkit().getFontList());
        commentFontSizeCombo = new JComboBox<>(
                new String[] { "6", "7", "8", "9", "10", "11", "12", "13", "14",
                               "15", "16", "17", "18", "19", "20", "22", "24",
                               "26", "28", "30", "32", "34", "36" });
        commentShowCheckBox = new JCheckBox(
                Messages.getMessage("preferences.commenthideshowlabel"));
        commentFontFamilyLabel = new JLabel(
                Messages.getMessage("preferences.fontfamilylabel"));
        commentFontSizeLabel =
            new JLabel(Messages.getMessage("preferences.fontsizelabel"));

        labels = new JPanel();

        // Three rows on each side keep the show-comment check box on its own row under the labels;
        // the combos column has only two items, so its third row stays empty and the rows line up.
        labels.setLayout(new GridLayout(3, 1));
        labels.add(commentFontFamilyLabel);
        labels.add(commentFontSizeLabel);
        labels.add(commentShowCheckBox);

        combos = new JPanel();

        combos.setLayout(new GridLayout(3, 1));
        combos.add(commentFontFamilyCombo);
        combos.add(commentFontSizeCombo);
        cFontPanel.add(labels, BorderLayout.CENTER);
        cFontPanel.add(combos, BorderLayout.EAST);
        constraints.fill      = GridBagConstraints.BOTH;
        constraints.gridy     = 1;
        constraints.anchor    = GridBagConstraints.WEST;
        constraints.weightx   = 1.0d;
        constraints.weighty   = 1.0d;

        layout.setConstraints(cFontPanel, constraints);
        panel.add(cFontPanel);

        JPanel        chooseElementPanel = new JPanel();

        chooseElementPanel.setLayout(new BorderLayout());
        chooseElementBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Messages.getMessage("preferences_chooseelementborderlabel"));
        chooseElementPanel.setBorder(chooseElementBorder);

        Container        css2       = new JPanel();

        css2.setLayout(new GridLayout(0, 1));

        chooseElementLabel =
            new JLabel(Messages.getMessage("preferences_chooseelement_label"));
        css2.add(chooseElementLabel);

        Container        css3       = new JPanel();

        css3.setLayout(new GridLayout(0, 1));

        Container        css4       = new JPanel();

        chooseElementMenuRadio =
            new JRadioButton(Messages.getMessage("preferences_chooseelementmenu_label"));
        chooseElementDialogRadio =
            new JRadioButton(Messages.getMessage("preferences_chooseelementdialog_label"));

        // Each ButtonGroup makes its two radios exclusive, which onOk relies on when it infers one
        // choice from the other being unselected.
        ButtonGroup bg = new ButtonGroup();

        bg.add(chooseElementMenuRadio);
        bg.add(chooseElementDialogRadio);
        css4.add(chooseElementMenuRadio);
        css4.add(chooseElementDialogRadio);
        css3.add(css4);
        chooseElementPanel.add(css2, BorderLayout.CENTER);
        chooseElementPanel.add(css3, BorderLayout.EAST);

        // Only gridy changes for this section, so it inherits fill, anchor and weights from the
        // comment section.
        constraints.gridy = 2;

        layout.setConstraints(chooseElementPanel, constraints);
        panel.add(chooseElementPanel);

        JPanel        elementBorderPanel = new JPanel(new BorderLayout());

        elementBorderStyleBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Messages.getMessage("preferences.chooseelementborderborderlabel"));
        elementBorderPanel.setBorder(elementBorderStyleBorder);

        // labels
        labels       = new JPanel();

        labels.setLayout(new GridLayout(0, 1));
        elementBorderLabel =
            new JLabel(Messages.getMessage("preferences.chooseelementborder.label"));
        labels.add(elementBorderLabel);

        css3 = new JPanel();

        css3.setLayout(new GridLayout(0, 1));

        css4 = new JPanel();

        thinBorderRadio =
            new JRadioButton(Messages.getMessage("preferences.chooseelementborder.thin.label"));
        threeDBorderRadio =
            new JRadioButton(Messages.getMessage("preferences.chooseelementborder.3d.label"));

        ButtonGroup        bg2       = new ButtonGroup();

        bg2.add(thinBorderRadio);
        bg2.add(threeDBorderRadio);
        css4.add(thinBorderRadio);
        css4.add(threeDBorderRadio);
        css3.add(css4);
        elementBorderPanel.add(labels, BorderLayout.CENTER);
        elementBorderPanel.add(css3, BorderLayout.EAST);

        constraints.gridy = 3;

        layout.setConstraints(elementBorderPanel, constraints);
        panel.add(elementBorderPanel);

        // the center cursor option
        constraints.gridy = 4;
        // From row 4 on, the base class insets replace the default zero insets for the two check
        // boxes.
        constraints.insets = PreferencesDialog.BUTTON_INSETS;
        centeringCursorCheckBox = new JCheckBox(
                Messages.getMessage("preferences.centeringcursorlabel"));
        layout.setConstraints(centeringCursorCheckBox, constraints);
        panel.add(centeringCursorCheckBox);
        // the X copy option
        constraints.gridy = 5;
        constraints.insets = PreferencesDialog.BUTTON_INSETS;
        xCopyCheckBox = new JCheckBox(
                Messages.getMessage("preferences.x.copy.label"));
        layout.setConstraints(xCopyCheckBox, constraints);
        panel.add(xCopyCheckBox);

        return panel;
    }

    /**
     * Lays out two columns, labels in column 0 and controls in column 1, over rows 0 to 3:
     * recent-file count, parser warnings, browser choice and splash screen. The labels, check
     * boxes and radios are created without text; refreshControls fills them.
     */
    JPanel createGeneralPanel() {

        GridBagLayout         layout      = new GridBagLayout();
        GridBagConstraints    constraints = new GridBagConstraints();

        constraints.insets.top    = 5;
        constraints.insets.left   = 5;
        constraints.insets.bottom = 5;
        constraints.insets.right  = 5;

        JPanel                panel = new JPanel(layout);

        maxRecentlyUsedLabel = new JLabel();
        // The upper limit of 10 on this value is enforced by isValidInput, not by the field.
        maxRecentlyUsedField =
            new IntegerField(5, 1);

        // parser warning panel
        parserWarningLabel    = new JLabel();
        browserLabel          = new JLabel();
        parserWarningCheckBox = new JCheckBox();

        // show splashscreen panel
        showSplashLabel    = new JLabel();
        showSplashCheckBox = new JCheckBox();

        // browser panel
        Container        combos          = new JPanel();
        // The two browser radios share a group and sit side by side in a 1 by 2 grid placed in
        // column 1 of row 2.
        ButtonGroup      browserRadioGrp = new ButtonGroup();

        externalBrowserRadio = new JRadioButton();
        internalBrowserRadio = new JRadioButton();
        browserRadioGrp.add(externalBrowserRadio);
        browserRadioGrp.add(internalBrowserRadio);
        combos.setLayout(new GridLayout(1, 2));
        combos.add(externalBrowserRadio);
        combos.add(internalBrowserRadio);

        // configure layout
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        constraints.gridx     = 0;
        constraints.gridy     = 0;

        layout.setConstraints(maxRecentlyUsedLabel, constraints);
        panel.add(maxRecentlyUsedLabel);

        constraints.gridx = 1;
        constraints.gridy = 0;

        layout.setConstraints(maxRecentlyUsedField, constraints);
        panel.add(maxRecentlyUsedField);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx     = 0;
        constraints.gridy     = 1;

        layout.setConstraints(parserWarningLabel, constraints);
        panel.add(parserWarningLabel);

        constraints.gridx = 1;
        constraints.gridy = 1;

        layout.setConstraints(parserWarningCheckBox, constraints);
        panel.add(parserWarningCheckBox);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx     = 0;
        constraints.gridy     = 2;

        layout.setConstraints(browserLabel, constraints);
        panel.add(browserLabel);

        constraints.gridx = 1;
        constraints.gridy = 2;

        layout.setConstraints(combos, constraints);
        panel.add(combos);

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx     = 0;
        constraints.gridy     = 3;
        // Only the last row gets vertical weight, with a NORTH anchor, so spare height collects at
        // the bottom and the rows above stay at the top.
        constraints.weighty   = 1.0d;
        constraints.anchor    = GridBagConstraints.NORTH;

        layout.setConstraints(showSplashLabel, constraints);
        panel.add(showSplashLabel);

        constraints.gridx = 1;
        constraints.gridy = 3;

        layout.setConstraints(showSplashCheckBox, constraints);
        panel.add(showSplashCheckBox);

        return panel;
    }

    /**
     * The network panel reads and writes IniSettings itself through load and save, unlike the
     * other tabs, whose values pass through onOk.
     */
    NetworkPanel createNetworkPanel() {
        return new NetworkPanel(Messages.getMessages(), IniSettings.getSettings());
    }

    JPanel createPluginPanel() {

        pluginPanel = new PluginListPanel();

        return pluginPanel;
    }

    JPanel createPluginViewPanel() {

        pluginViewPanel = new PluginViewListPanel();

        return pluginViewPanel;
    }

    /**
     * Builds the XML tab: the parser label and combo share one row, then rows spanning both
     * columns hold keep-valid, the whitespace box, two stylesheet options and two print options.
     * Check box texts start empty and are set by refreshControls.
     */
    JPanel createXmlPanel() {

        GridBagLayout         layout      = new GridBagLayout();
        GridBagConstraints    constraints = new GridBagConstraints();

        constraints.fill      = GridBagConstraints.HORIZONTAL;
        constraints.weightx   = 1.0d;
        constraints.insets.top    = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left   = 5;
        constraints.insets.right  = 5;

        JPanel        panel = new JPanel();

        panel.setLayout(layout);

        JPanel        whitespacePanel = new JPanel();

        whitespacePanel.setLayout(new BorderLayout());
        whitespaceBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "");
        whitespacePanel.setBorder(whitespaceBorder);
        whitespaceTypeCombo    = new JComboBox<>();

        // The listener enables the amount field whenever a type other than the first (none) is
        // selected; the combo has no items until refreshControls sets its model.
        whitespaceTypeCombo.addItemListener(new WhitespaceTypeListener());

        whitespaceAmountField =
            new IntegerField(2, 3);
        whitespaceTypeLabel    = new JLabel();
        whitespaceAmountLabel  = new JLabel();

        Container        labels = new JPanel();

        labels.setLayout(new GridLayout(0, 1));
        labels.add(whitespaceTypeLabel);
        labels.add(whitespaceAmountLabel);

        Container        combos = new JPanel();

        combos.setLayout(new GridLayout(0, 1));
        combos.add(whitespaceTypeCombo);
        combos.add(whitespaceAmountField);
        whitespacePanel.add(labels, BorderLayout.CENTER);
        whitespacePanel.add(combos, BorderLayout.EAST);

        xmlParserCombo   = new JComboBox<>();
        xmlParserLabel   = new JLabel();
        keepValidCheckBox = new JCheckBox("");
        stylesheetAutoUpdateCheckBox =
            new JCheckBox("");
        stylesheetRelativeCheckBox =
            new JCheckBox("");
        // gridy starts at 0 and is incremented before each row, so the parser row is row 1 and the
        // last print option lands on row 7.
        constraints.gridwidth = 1;
        constraints.gridy = 0;
        constraints.weighty   = 0.0d;
        constraints.anchor    = GridBagConstraints.NORTH;
        constraints.gridx      = 0;
        constraints.gridy++;
        layout.setConstraints(xmlParserLabel, constraints);
        panel.add(xmlParserLabel);

        constraints.gridx = 1;

        layout.setConstraints(xmlParserCombo, constraints);
        panel.add(xmlParserCombo);

        // From here each row spans both columns and gets vertical weight, so extra height is
        // shared among the lower rows and not given to the parser row.
        constraints.weighty   = 1.0d;
        constraints.gridwidth = 2;
        constraints.gridx      = 0;
        constraints.gridy++;
        layout.setConstraints(keepValidCheckBox, constraints);
        panel.add(keepValidCheckBox);

        constraints.gridy++;
        layout.setConstraints(whitespacePanel, constraints);
        panel.add(whitespacePanel);

        // set the stylesheet auto-update checkbox
        constraints.gridx      = 0;
        constraints.gridy++;

        layout.setConstraints(stylesheetAutoUpdateCheckBox, constraints);
        panel.add(stylesheetAutoUpdateCheckBox);

        // set the stylesheet relative path checkbox
        constraints.gridx      = 0;
        constraints.gridy++;

        layout.setConstraints(stylesheetRelativeCheckBox, constraints);
        panel.add(stylesheetRelativeCheckBox);
        // for fixed attributes
        printFixedAttributesCheckBox = new JCheckBox();
        constraints.gridx      = 0;
        constraints.gridy++;

        layout.setConstraints(printFixedAttributesCheckBox, constraints);
        panel.add(printFixedAttributesCheckBox);

        // for attributes with default values
        printDefaultValuesCheckBox = new JCheckBox();
        constraints.gridx      = 0;
        constraints.gridy++;

        layout.setConstraints(printDefaultValuesCheckBox, constraints);
        panel.add(printDefaultValuesCheckBox);
        return panel;
    }

    /**
     * Places the tree options box on row 0 and the show-fixed-attributes check box on row 1, both
     * spanning two columns with a NORTHWEST anchor and equal vertical weight.
     */
    JPanel createXmlUiPanel() {

        GridBagLayout         layout      = new GridBagLayout();
        GridBagConstraints    constraints = new GridBagConstraints();

        constraints.weightx   = 1.0d;
        constraints.insets.top    = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left   = 5;
        constraints.insets.right  = 5;

        JPanel        panel = new JPanel();

        panel.setLayout(layout);

        JPanel        treePanel = new JPanel();

        // The tree box is one column with as many rows as check boxes, so a further option only
        // needs another add call.
        treePanel.setLayout(new GridLayout(0, 1));
        treeBorder = BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "");
        treePanel.setBorder(treeBorder);
        treeTextCheckBox    = new JCheckBox("");

        treePanel.add(treeTextCheckBox);
        treeCommentCheckBox      = new JCheckBox("");

        treePanel.add(treeCommentCheckBox);
        treeTextFragmentCheckBox = new JCheckBox("");

        treePanel.add(treeTextFragmentCheckBox);
        treeIconsCheckBox = new JCheckBox("");

        treePanel.add(treeIconsCheckBox);
        showFixedAttributesCheckBox = new JCheckBox("");
        constraints.anchor    = GridBagConstraints.NORTHWEST;
        constraints.fill      = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = 2;
        constraints.gridy = 0;
        constraints.weighty   = 1.0d;
        layout.setConstraints(treePanel, constraints);
        panel.add(treePanel);

        constraints.weighty   = 1.0d;
        constraints.gridx      = 0;
        constraints.gridy++;

        layout.setConstraints(showFixedAttributesCheckBox, constraints);
        panel.add(showFixedAttributesCheckBox);

        return panel;
    }

    /**
     * Registers help for this dialog; localeChanged calls it again before rebuilding texts.
     */
    protected void initFields() {
        DefaultHelpProvider.getInstance().enableHelp(this);
    }

    /**
     * Delegates to the editor at call time, so the plugin-view validator and list panel use
     * whatever PluginViews the editor currently holds.
     */
    public PluginViews getPluginViews() {
        return editor.getPluginViews();
    }

    /**
     * Loads stored values into the controls, the reverse of onOk, then lets the network panel load
     * itself and packs the dialog. It needs createContentPanel to have run, since it selects combo
     * indexes that exist only after refreshControls sets the models.
     */
    public void applyChanges() {

        maxRecentlyUsedField.setIntValue(editor.getMaxNumRecentlyUsed());
        parserWarningCheckBox.setSelected(
                IniSettings.getSettings().isSet("show_parser_warning"));
        showSplashCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.showsplashscreen"));
        elementFontFamilyCombo.setSelectedItem(
                (String) editor.getProperty("elementname_fontfamily"));
        elementFontSizeCombo    .setSelectedItem(
                (String) editor.getProperty("elementname_fontsize"));
        commentFontFamilyCombo.setSelectedItem(
                IniSettings.getSettings().getName("comment_fontfamily"));
        // The stored size is turned into a string because the size combo holds strings; a value
        // not in its list leaves the selection unchanged.
        commentFontSizeCombo.setSelectedItem(
                IniSettings.getSettings().getItem("comment_fontsize").toString());
        commentShowCheckBox.setSelected(
                IniSettings.getSettings().isSet("comment_show"));

        // The external radio is chosen only when the property equals the external browser value.
        if ("xmleditor.ini.externalbrowser".equals(
          (String) editor.getProperty("xmleditor.ini.browser"))) {
            externalBrowserRadio.setSelected(true);
        } else {
            internalBrowserRadio.setSelected(true);
        }

        // Any value other than the menu value, including a missing one, selects the dialog radio.
        if ("xmleditor.ini.chooseelementmenu".equals(
          (String) editor.getProperty("xmleditor.ini.chooseelementwidget"))) {
            chooseElementMenuRadio.setSelected(true);
        } else {
            chooseElementDialogRadio.setSelected(true);
        }

        // The stored type picks both the combo index and whether the amount field is editable:
        // none gives 0 and disables it, indent gives 1 and preserve 2, and both enable it. Any
        // other string leaves both as they were.
        String wptype = (String) editor
            .getProperty("xmleditor.ini.xml.whitespaces.type");

        if (wptype.equals("none")) {
            whitespaceTypeCombo.setSelectedIndex(0);
            whitespaceAmountField.setEnabled(false);
        } else if (wptype.equals("indent")) {
            whitespaceTypeCombo.setSelectedIndex(1);
            whitespaceAmountField.setEnabled(true);
        } else if (wptype.equals("preserve")) {
            whitespaceTypeCombo.setSelectedIndex(2);
            whitespaceAmountField.setEnabled(true);
        }

        whitespaceAmountField.setText(
            (String) editor.getProperty("xmleditor.ini.xml.whitespaces.amount"));
        treeTextCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.treetext"));
        treeCommentCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.treecomment"));
        treeTextFragmentCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.treetextfragment"));
        treeIconsCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.treeiconsvisible"));
        showFixedAttributesCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.showattributes.showfixedattributes"));
        xmlParserCombo.setSelectedIndex(
                IniSettings.getSettings().getIndex("xmleditor.ini.parser"));
        keepValidCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.xml.keepvalid"));
        stylesheetAutoUpdateCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.stylesheetpi.autoupdate"));
        stylesheetRelativeCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.stylesheetpi.relative"));
        printFixedAttributesCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.xml.print.fixed.attributes"));
        printDefaultValuesCheckBox.setSelected(
                IniSettings.getSettings().isSet("xmleditor.ini.xml.print.defaultvalues.attributes"));
        centeringCursorCheckBox.setSelected(IniSettings.getSettings().isSet("xmleditor.ini.centeringcursor"));
        xCopyCheckBox.setSelected(IniSettings.getSettings().isSet("xmleditor.ini.x.copy"));
        // A grouped radio cannot be cleared by setSelected(false), so the thin radio is set from
        // the inverse; otherwise a cleared flag would not show as thin.
        threeDBorderRadio.setSelected(IniSettings.getSettings().isSet("xmleditor.ini.3delementborder"));
        thinBorderRadio.setSelected(!threeDBorderRadio.isSelected());
        // The catalog setting holds several paths in one string, split here into the panel's
        // items.
        catalogPanel.setItems(
          XmlCatalogManager.splitPaths(IniSettings.getSettings().getName(
                "xml.catalog.files")));

        // plugin list panel
        String[]      keys   = IniSettings.getSettings().getNames("plugin.keys", "",
                                 ".classname");
        Vector        vector = new Vector();

        if (keys != null) {

            for (int i = 0; i < keys.length; ++i) {
                vector.addElement(keys[i]);
            }
        }

        pluginPanel.setItems(vector);

        // pluginview list panel

        String[]      pluginviewkeys = IniSettings.getSettings().getNames(
                                           "pluginview.keys", "", ".classname");

        // The same Vector is reused: the plugin panel's setItems only reads it and passes its own
        // new Vector to the base class, so clearing it here does not change the plugin list.
        vector.removeAllElements();

        if (pluginviewkeys != null) {

            for (int i = 0; i < pluginviewkeys.length; ++i) {
                vector.addElement(pluginviewkeys[i]);
            }
        }

        pluginViewPanel.setItems(vector);
        // Packing comes last so the dialog size fits the controls after they have their values.
        networkPanel.load();
        pack();
    }

    /**
     * Only the recent-file count is checked, against an upper bound of 10. The error text is the
     * bundle message with 10 appended directly, with no separator added; returning false rejects
     * the input.
     */
    protected boolean isValidInput() {

        if (maxRecentlyUsedField.intValue() > 10) {

            JOptionPane.showMessageDialog(
              getContentPane(),
              new StringBuffer(String.valueOf(
                  Messages.getMessage("preferences.maxnumrecentlyused.invalid")))
                  .append(10)
                  .toString(),
              Messages.getMessage("preferences.invalid.title"),
              JOptionPane.ERROR_MESSAGE);

            return false;
        }

        return true;
    }

    /**
     * Rebuilds the visible texts for a new locale. The whitespace and parser selections are saved
     * first because refreshControls gives both combos fresh DefaultComboBoxModels, which select
     * their first item. Restoring the whitespace index can fire the listener that enables or
     * disables the amount field. Then the list panels relabel themselves, and the dialog is
     * re-centered on the editor, packed and its help key set again.
     */
    public void localeChanged(LocaleEvent event) {
        initFields();
        int wsIdx     = whitespaceTypeCombo.getSelectedIndex();
        int parserIdx = xmlParserCombo.getSelectedIndex();
        refreshControls();
        whitespaceTypeCombo.setSelectedIndex(wsIdx);
        xmlParserCombo.setSelectedIndex(parserIdx);
        pluginPanel.localeChanged(event);
        pluginViewPanel.localeChanged(event);
        catalogPanel.localeChanged(event);
        setLocationRelativeTo(editor);
        pack();
        loadSettings();
    }

    /**
     * Saves the shared IniSettings; it is the only persistence step in this class.
     */
    protected void storeSettings() {
        IniSettings.getSettings().save();
    }

    /**
     * Despite its name, it only binds the editor.preferences help key to the root pane; control
     * values are loaded in applyChanges.
     */
    protected void loadSettings() {
        DefaultHelpProvider.getInstance().enableHelpKey(getRootPane(),
          "editor.preferences");
    }

    /**
     * Sets the translated texts from Messages: buttons, title, tab titles, labels, borders, check
     * boxes and radios. It also replaces the models of the whitespace and parser combos, whose
     * item order defines the indexes that onOk and applyChanges use.
     */
    protected void refreshControls() {

        okButton.setText(Messages.getMessage("preferences.okbutton"));
        cancelButton.setText(Messages.getMessage("preferences.cancelbutton"));
        setTitle(Messages.getMessage("preferences.dialogtitle"));

        tabbedPane.setTitleAt(generalTabIndex,
                              Messages.getMessage("preferences.generaltabtitle"));
        tabbedPane.setTitleAt(editorTabIndex,
                              Messages.getMessage("preferences.editorpanetabtitle"));
        tabbedPane.setTitleAt(xmlTabIndex,
                              Messages.getMessage("preferences.xmltabtitle"));
        tabbedPane.setTitleAt(xmlUiTabIndex,
                              Messages.getMessage("preferences.xmluitabtitle"));
        tabbedPane.setTitleAt(pluginTabIndex,
                              Messages.getMessage("preferences.plugintabtitle"));
        tabbedPane.setTitleAt(pluginViewTabIndex,
                              Messages.getMessage("preferences.pluginviewtabtitle"));
        tabbedPane.setTitleAt(catalogTabIndex,
                              Messages.getMessage("preferences.catalogstabtitle"));
        tabbedPane.setTitleAt(networkTabIndex,
          Messages.getMessage("preferences.networktabtitle"));

        // general panel
        maxRecentlyUsedLabel.setText(
            Messages.getMessage("preferences.maxnumrecentlyusedlabel"));
        parserWarningLabel.setText(
            Messages.getMessage("preferences.parserwarningslabel"));
        showSplashLabel.setText(
            Messages.getMessage("preferences.showsplashlabel"));
        browserLabel.setText(Messages.getMessage("preferences.browserlabel"));
        externalBrowserRadio.setText(Messages.getMessage("preferences.externalbrowserlabel"));
        internalBrowserRadio.setText(Messages.getMessage("preferences.internalbrowserlabel"));
        centeringCursorCheckBox.setText(Messages.getMessage("preferences.centeringcursorlabel"));
        xCopyCheckBox.setText(Messages.getMessage("preferences.x.copy.label"));

        // editor panel
        fontFamilyLabel.setText(
            Messages.getMessage("preferences.fontfamilylabel"));
        fontSizeLabel.setText(Messages.getMessage("preferences.fontsizelabel"));
        fontBorder.setTitle(
            Messages.getMessage("preferences.fontborderlabel"));
        commentBorder.setTitle(
            Messages.getMessage("preferences.commentborderlabel"));
        commentShowCheckBox.setText(
            Messages.getMessage("preferences.commenthideshowlabel"));
        chooseElementBorder.setTitle(Messages.getMessage(
                "preferences_chooseelementborderlabel"));
        chooseElementLabel.setText(Messages.getMessage(
                "preferences_chooseelement_label"));
        chooseElementMenuRadio.setText(Messages.getMessage("preferences_chooseelementmenu_label"));
        chooseElementDialogRadio.setText(Messages.getMessage("preferences_chooseelementdialog_label"));

        // xml ui panel
        treeBorder.setTitle(
            Messages.getMessage("preferences.xmltree.border.label"));
        treeTextFragmentCheckBox.setText(
            Messages.getMessage("preferences.treetextfragmentlabel"));
        treeIconsCheckBox.setText(
            Messages.getMessage("preferences.treeiconsvisiblelabel"));
        treeTextCheckBox.setText(
            Messages.getMessage("preferences.treetextlabel"));
        treeCommentCheckBox.setText(
            Messages.getMessage("preferences.treecommentlabel"));
        showFixedAttributesCheckBox.setText(
            Messages.getMessage("preferences.showfixedattributeslabel"));

        // xml panel
        whitespaceBorder.setTitle(
            Messages.getMessage("preferences.xmlwhitespaces.border.label"));
        // The order must stay none, indent, preserve to match the switch in onOk and the index
        // checks in applyChanges and WhitespaceTypeListener.
        whitespaceTypeCombo.setModel(
            new DefaultComboBoxModel<>(
                new String[] {
                    Messages.getMessage(
                        "preferences.xmlwhitespaces.type.none"),
                    Messages.getMessage( "preferences.xmlwhitespaces.type.indent"),
                    Messages.getMessage("preferences.xmlwhitespaces.type.preserve") }));
        whitespaceTypeLabel.setText(
            Messages.getMessage("preferences.xmlwhitespaces.type.label"));
        whitespaceAmountLabel.setText(
            Messages.getMessage("preferences.xmlwhitespaces.amount.label"));
        // The second entry is index 1, which onOk maps to implementation 1.
        xmlParserCombo.setModel(
            new DefaultComboBoxModel<>(
                new String[] {
                    Messages.getMessage("preferences.xmlparser.xml4j"),
                    Messages.getMessage("preferences.xmlparser.xerces") }));
        xmlParserLabel.setText(
            Messages.getMessage("preferences.xmlparser.label"));
        keepValidCheckBox.setText(
            Messages.getMessage("preferences.xml.keepvalid"));
        stylesheetAutoUpdateCheckBox.setText(
            Messages.getMessage("preferences.stylesheetpi.update.auto"));
        stylesheetRelativeCheckBox.setText(
            Messages.getMessage("preferences.stylesheetpi.relative"));
        printFixedAttributesCheckBox.setText(
            Messages.getMessage("preferences.print.fixed.attributes"));
        printDefaultValuesCheckBox.setText(
            Messages.getMessage("preferences.print.defaultvalues.attributes"));
        elementBorderStyleBorder.setTitle(
            Messages.getMessage("preferences.chooseelementborderborderlabel"));
        elementBorderLabel.setText(
            Messages.getMessage("preferences.chooseelementborder.label"));
        thinBorderRadio.setText(
            Messages.getMessage("preferences.chooseelementborder.thin.label"));
        threeDBorderRadio.setText(
            Messages.getMessage("preferences.chooseelementborder.3d.label"));
    }

    /**
     * Reacts only to SELECTED events, so the deselect event fired for the previous item is
     * ignored. Index 0 (none) disables the amount field and any other index enables it.
     */
    class WhitespaceTypeListener implements ItemListener {

        public void itemStateChanged(ItemEvent ie) {

            if (ie.getStateChange() == ItemEvent.SELECTED) {

                if (whitespaceTypeCombo.getSelectedIndex() == 0) {
                    whitespaceAmountField.setEnabled(false);
                } else {
                    whitespaceAmountField.setEnabled(true);
                }
            }
        }
    }

    /**
     * Shows plugins by name and keeps a PluginEntry for each in pluginEntries, at the same index
     * as its name in the list model. Add, edit, delete and setItems keep both in step. Selecting a
     * row shows that plugin's usage and about text below the list.
     */
    protected class PluginListPanel extends ListEditorPanel
            implements ListSelectionListener {

        /**
         * Read-only detail area below the list that wraps on word boundaries and is filled by
         * valueChanged.
         */
        JTextArea           usageArea     = new JTextArea();
        /**
         * Parallel to the list model: a list index is used directly as an index here.
         */
        Vector              pluginEntries = new Vector();
        FileEntryDialog     pluginDialog;

        public PluginListPanel() {

            refreshLabels();
            usageArea.setRows(4);
            usageArea.setLineWrap(true);
            usageArea.setWrapStyleWord(true);
            usageArea.setEditable(false);
            setDetailComponent(new JScrollPane(
                usageArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
            // Single selection means getSelectedIndex names the one plugin whose details
            // valueChanged shows.
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addListSelectionListener(this);

            PluginValidator pluginValidator = new PluginValidator();

            // The dialog gets the bundle, the keys of its error title and message, and a
            // PluginValidator that checks the file and name through PlugInLoader.checkPlugin.
            pluginDialog = new FileEntryDialog(Messages.getMessages(),
                                               "preferences.pluginbadtitle",
                                               "preferences.pluginbadmessage",
                                               pluginValidator, this);
        }

        /**
         * Asks for a file and name; on null nothing was entered and false is returned. Otherwise
         * the plugin is loaded and wrapped with the same FileEntry, then appended to pluginEntries
         * and the list model at the same position. The modified flag makes onOk rewrite the keys.
         */
        protected boolean addItem() {

            FileEntry entry = pluginDialog.askNewEntry();

            if (entry != null) {

                DefaultListModel     model = (DefaultListModel) list.getModel();
                XMLEditorPlugIn      pli = PlugInLoader.loadPlugin(entry.getFile(),
                                               entry.getDescription());
                PluginEntry          pea = new PluginEntry(pli, entry);

                pluginEntries.addElement(pea);
                model.addElement(entry.getDescription());
                modified = true;

                return true;
            }

            return false;
        }

        /**
         * Relies on the dialog editing the FileEntry in place. The entry then keeps its new file
         * and name, and the plugin is loaded again from them and kept in the entry.
         */
        protected boolean editItem(int i) {

            // A negative index means no row is selected.
            if (i < 0) {
                return false;
            }

            DefaultListModel model = (DefaultListModel) list.getModel();
            PluginEntry      pl = (PluginEntry) pluginEntries.elementAt(i);

            if (pluginDialog.editEntry(pl.getPluginInfo())) {

                pl.plugin = PlugInLoader.loadPlugin(pl.getPluginFile(),
                                        pl.getPluginName());

                // The list text follows a renamed entry at the same index.
                model.setElementAt(pl.getPluginName(), i);
                modified = true;

                return true;
            }

            return false;
        }

        /**
         * Builds one key per entry as absolute path, colon, name; for example /opt/p/a.jar with
         * name Foo gives /opt/p/a.jar:Foo. setItems splits keys on the last colon, so the path
         * part may itself contain colons, such as a drive letter.
         */
        public Vector getPluginKeys() {

            Vector        keyVector = new Vector();

            for (int i = 0; i < pluginEntries.size(); ++i) {

                PluginEntry pi = (PluginEntry) pluginEntries.elementAt(i);

                keyVector.addElement(new StringBuffer(String.valueOf(
                        pi.getPluginFile().getAbsolutePath()))
                            .append(":")
                            .append(pi.getPluginName())
                            .toString());
            }

            return keyVector;
        }

        public void localeChanged(LocaleEvent event) {
            refreshLabels();
        }

        /**
         * The entry is removed only when the base class reports the delete succeeded, which keeps
         * indexes aligned with the list. valueChanged tolerates the null event because it reads
         * the list's selection, and here it refreshes the usage text.
         */
        protected boolean deleteItem(int i) {

            if (super.deleteItem(i)) {

                pluginEntries.removeElementAt(i);
                valueChanged(null);

                return true;
            } else {
                return false;
            }
        }

        /**
         * Rebuilds pluginEntries from stored keys and hands only the names to the base list.
         * Example: C:\p\a.jar:Foo splits at its last colon into path C:\p\a.jar and name Foo. A
         * key with no colon or a colon at position 0 is skipped, as is any plugin PlugInLoader
         * returns as null, so the list holds only plugins that loaded.
         */
        public void setItems(Vector items) {

            Vector        keyVec = new Vector();

            // Cleared first so that a second call replaces the entries instead of appending to
            // them.
            pluginEntries.removeAllElements();

            for (int i = 0; i < items.size(); i++) {

                String  key   = (String) items.elementAt(i);
                int     sep   = key.lastIndexOf(':');

                // entries are "path:name"; skip those without a path part
                if (sep <= 0) {
                    continue;
                }

                String          pluginPath = key.substring(0, sep);
                String          pluginName = key.substring(sep + 1);
                File            file       = new File(pluginPath);
                XMLEditorPlugIn pli = PlugInLoader.loadPlugin(file,
                                              pluginName);

                if (pli == null) {
                    continue;
                }

                PluginEntry pea = new PluginEntry(pli, file, pluginName);

                pluginEntries.addElement(pea);
                keyVec.addElement(pluginName);
            }

            super.setItems(keyVec);
        }

        /**
         * Sets the base panel's button texts and the prompt and title strings it uses for add,
         * edit and delete; called from the constructor and on every locale change.
         */
        protected void refreshLabels() {

            titledBorder.setTitle(
                Messages.getMessage("preferences.pluginborderlabel"));
            addButton.setText(
                Messages.getMessage("preferences.addpluginbutton"));
            inputMessage =
                Messages.getMessage("preferences.addpluginquestion");
            inputTitle = Messages.getMessage("preferences.addplugintitle");
            deleteButton.setText(
                Messages.getMessage("preferences.delpluginbutton"));
            label =
                Messages.getMessage("preferences.editpluginquestion");
            editTitle =
                Messages.getMessage("preferences.editplugintitle");
            editButton.setText(
                Messages.getMessage("preferences.editpluginbutton"));
            deletePrefix =
                Messages.getMessage("preferences.delpluginquestion");
            deleteTitle =
                Messages.getMessage("preferences.delplugintitle");
            okLabel = Messages.getMessage("preferences.okbutton");
            cancelLabel = Messages.getMessage("preferences.cancelbutton");
        }

        /**
         * Shows the selected plugin's usage, a newline, then its about text; String.valueOf turns
         * a null usage into the text null. With no selection the area is emptied. The panel is
         * invalidated and revalidated so the area's new size is laid out.
         */
        public void valueChanged(ListSelectionEvent lse) {

          int        idx =list.getSelectedIndex();
            if (idx != -1) {

              PluginEntry        pea = (PluginEntry) pluginEntries.elementAt(idx);
                XMLEditorPlugIn     xpp = pea.getPlugin();

                usageArea.setText(
                    new StringBuffer(String.valueOf(xpp.getUsage()))
                        .append("\n")
                        .append(xpp.getAboutString())
                        .toString());
            } else {
                usageArea.setText("");
            }

            invalidate();
            revalidate();
        }

        /**
         * Pairs a loaded plugin with the FileEntry it came from. The name and file are read from
         * that FileEntry, so editing it in place renames the entry.
         */
        class PluginEntry {

            XMLEditorPlugIn     plugin;
            FileEntry           pluginInfo;

            PluginEntry(XMLEditorPlugIn plugin, FileEntry pluginInfo) {

                this.plugin     = plugin;
                this.pluginInfo = pluginInfo;
            }

            /**
             * Used by setItems, which has only a file and a name from settings, so this
             * constructor builds its own FileEntry.
             */
            PluginEntry(XMLEditorPlugIn plugin, File file, String pluginName) {

                this.plugin     = plugin;
                pluginInfo = new FileEntry(file, pluginName);
            }

            FileEntry getPluginInfo() {
                return pluginInfo;
            }

            String getPluginName() {
                return pluginInfo.getDescription();
            }

            File getPluginFile() {
                return pluginInfo.getFile();
            }

            XMLEditorPlugIn getPlugin() {
                return plugin;
            }
        }
    }

    /**
     * Built like PluginListPanel, but its entries hold PluginViewInfo looked up in the editor's
     * PluginViews instead of loaded plugins, and its keys go to the pluginview settings.
     */
    protected class PluginViewListPanel extends ListEditorPanel
            implements ListSelectionListener {

        JTextArea             usageArea           = new JTextArea();
        Vector                pluginViewEntries   = new Vector();
        FileEntryDialog          pluginViewDialog;

        public PluginViewListPanel() {

            refreshLabels();
            usageArea.setRows(4);
            usageArea.setLineWrap(true);
            usageArea.setWrapStyleWord(true);
            usageArea.setEditable(false);
            setDetailComponent(new JScrollPane(
                usageArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addListSelectionListener(this);

            // Declared inside the constructor so it can reach the enclosing dialog; it asks the
            // PluginViews current at validation time to check the file and name.
            final class PluginViewValidator implements FileEntryDialog.FileEntryValidator {

                public boolean validate(FileEntry pfi) {
                    return PreferencesDialog2.this.getPluginViews().checkPluginViewPak(pfi.getFile(),
                      pfi.getDescription());
                }
            }

            PluginViewValidator pluginValidator = new PluginViewValidator();

            pluginViewDialog = new FileEntryDialog(Messages.getMessages(),
                                                   "preferences.pluginviewbadtitle",
                                                   "preferences.pluginviewbadmessage",
                                                   pluginValidator, this);
        }

        /**
         * The view info comes from the same PluginViews the validator uses. The entry is appended
         * to the vector and the list model together so that their indexes match.
         */
        protected boolean addItem() {

            FileEntry entry = pluginViewDialog.askNewEntry();

            if (entry != null) {

                DefaultListModel            model = (DefaultListModel) list.getModel();
                PluginViewInfo              pvi =
                    PreferencesDialog2.this.getPluginViews().getPluginViewInfo(entry.getFile(),
                    entry.getDescription());
                PluginViewEntry             pvea = new PluginViewEntry(pvi, entry);

                pluginViewEntries.addElement(pvea);
                model.addElement(entry.getDescription());
                modified = true;

                return true;
            }

            return false;
        }

        protected boolean editItem(int i) {

            if (i < 0) {
                return false;
            }

            DefaultListModel model = (DefaultListModel) list.getModel();
            PluginViewEntry  pl = (PluginViewEntry) pluginViewEntries.elementAt(i);

            if (pluginViewDialog.editEntry(pl.getPluginInfo())) {

                // The entry takes the info resolved from its edited file and name.
                pl.viewInfo = PreferencesDialog2.this.getPluginViews().getPluginViewInfo(pl.getPluginFile(),
                                               pl.getPluginName());

                model.setElementAt(pl.getPluginName(), i);
                modified = true;

                return true;
            }

            return false;
        }

        /**
         * Same path:name format as getPluginKeys; onOk stores the result under pluginview.keys.
         */
        public Vector getPluginViewKeys() {

            Vector        keyVector = new Vector();

            for (int i = 0; i < pluginViewEntries.size(); ++i) {

                PluginViewEntry  pi  = (PluginViewEntry) pluginViewEntries.elementAt(i);

                keyVector.addElement(new StringBuffer(String.valueOf(
                        pi.getPluginFile().getAbsolutePath()))
                            .append(":")
                            .append(pi.getPluginName())
                            .toString());
            }

            return keyVector;
        }

        public void localeChanged(LocaleEvent event) {
            refreshLabels();
        }

        /**
         * Removes the view entry only after the base delete succeeds, then refreshes the detail
         * area for the new selection.
         */
        protected boolean deleteItem(int i) {

            if (super.deleteItem(i)) {

                pluginViewEntries.removeElementAt(i);
                valueChanged(null);

                return true;
            } else {
                return false;
            }
        }

        /**
         * Skips keys without a path part and any key for which PluginViews returns no info, so
         * only views that resolve are listed.
         */
        public void setItems(Vector items) {

            Vector        keyVec = new Vector();

            pluginViewEntries.removeAllElements();

            for (int i = 0; i < items.size(); i++) {

                String key = (String) items.elementAt(i);
                int    sep = key.lastIndexOf(':');

                // entries are "path:name"; skip those without a path part
                if (sep <= 0) {
                    continue;
                }

                String          pluginPath = key.substring(0, sep);
                String          pluginName = key.substring(sep + 1);
                File            file       = new File(pluginPath);
                PluginViewInfo  pvi =
                    PreferencesDialog2.this.getPluginViews().getPluginViewInfo(file, pluginName);

                if (pvi == null) {
                    continue;
                }

                PluginViewEntry pvea = new PluginViewEntry(pvi, file, pluginName);

                pluginViewEntries.addElement(pvea);
                keyVec.addElement(pluginName);
            }

            super.setItems(keyVec);
        }

        /**
         * Reuses the plugin panel's message keys for buttons and prompts; only the border title
         * has its own key.
         */
        protected void refreshLabels() {

            titledBorder.setTitle(
                Messages.getMessage("preferences.pluginviewborderlabel"));
            addButton.setText(
                Messages.getMessage("preferences.addpluginbutton"));
            inputMessage =
                Messages.getMessage("preferences.addpluginquestion");
            inputTitle = Messages.getMessage("preferences.addplugintitle");
            deleteButton.setText(
                Messages.getMessage("preferences.delpluginbutton"));
            label = Messages.getMessage(
                    "preferences.editpluginquestion");
            editTitle =
                Messages.getMessage("preferences.editplugintitle");
            editButton.setText(
                Messages.getMessage("preferences.editpluginbutton"));
            deletePrefix = Messages.getMessage(
                    "preferences.delpluginquestion");
            deleteTitle =
                Messages.getMessage("preferences.delplugintitle");
            okLabel = Messages.getMessage("preferences.okbutton");
            cancelLabel = Messages.getMessage("preferences.cancelbutton");
        }

        /**
         * Same display as the plugin panel, taken from the selected PluginViewInfo.
         */
        public void valueChanged(ListSelectionEvent lse) {

          int        idx =list.getSelectedIndex();
            if (idx != -1) {

              PluginViewEntry       pea = (PluginViewEntry) pluginViewEntries.elementAt(idx);
              PluginViewInfo        pvi = pea.getViewInfo();

                usageArea.setText(
                    new StringBuffer(String.valueOf(pvi.getUsage()))
                        .append("\n")
                        .append(pvi.getAboutString())
                        .toString());
            } else {
                usageArea.setText("");
            }

            invalidate();
            revalidate();
        }

        /**
         * Pairs view info with its FileEntry; editItem replaces viewInfo after the FileEntry is
         * edited in place.
         */
        class PluginViewEntry {

            PluginViewInfo     viewInfo;
            FileEntry          pluginInfo;

            PluginViewEntry(PluginViewInfo viewInfo, FileEntry pluginInfo) {

                this.viewInfo = viewInfo;
                this.pluginInfo = pluginInfo;
            }

            PluginViewEntry(PluginViewInfo viewInfo, File file, String pluginName) {

                this.viewInfo = viewInfo;
                pluginInfo = new FileEntry(file, pluginName);
            }

            FileEntry getPluginInfo() {
                return pluginInfo;
            }

            String getPluginName() {
                return pluginInfo.getDescription();
            }

            File getPluginFile() {
                return pluginInfo.getFile();
            }

            PluginViewInfo getViewInfo() {
                return viewInfo;
            }
        }
    }
}
