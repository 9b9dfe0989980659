/*
 * A non-modal dialog that lists the editor's @import rules as leaves under a single "@import"
 * node, with buttons to add, replace, delete and open them. Each leaf's user object is the CSSRule
 * itself, which is how getCurrentRule maps the tree selection back to a rule. The list is rebuilt
 * from the stylesheet's rule list whenever the dialog is shown or the locale changes. Add and
 * modify both get a resource from the file chooser, quote its system id and pass it to
 * insertImportRule, which changes the stylesheet and has the editor rebuild its main rule tree.
 * Button states come from setUI, which runs on every mouse click in the tree and after each
 * rebuild.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.actions.OpenImportAction;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.ui.ExtendedTree;
import com.zalbenix.ui.LookAndFeelListener;
import com.zalbenix.utils.HelpManager;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.LocaleListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

public class ImportRulesDialog extends JDialog implements LookAndFeelListener, LocaleListener {

    private CSSEditor editor;

    private JButton newButton;

    private JButton modifyButton;

    private JButton deleteButton;

    private JButton openButton;

    private ExtendedTree rulesTree;

    /**
     * Hidden root (setRootVisible false) whose only child is importNode.
     */
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();

    /**
     * Group node whose children are either the import rule leaves or the noneNode placeholder.
     */
    private DefaultMutableTreeNode importNode;

    /**
     * One shared placeholder with a String user object that cannot have children; getCurrentRule
     * returns null while it is selected.
     */
    private final DefaultMutableTreeNode noneNode = new DefaultMutableTreeNode(
            Resources.getResourceString("VALUE_NONE"), false);

    /**
     * Every collapse is vetoed and every expansion allowed, so the import group stays open once
     * refresh expands it.
     */
    public final TreeWillExpandListener treeWillExpandListener = new TreeWillExpandListener() {

        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            // Do nothing
        }

        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            throw new ExpandVetoException(event);
        }
    };

    /**
     * Order matters: initUI creates the tree and buttons that initListeners attaches to, and
     * importNode must exist before initImportTree fills it.
     */
    public ImportRulesDialog(CSSEditor owner) {

        super(owner.getFrame(), Resources.getResourceString("IMPORT_DIALOG_TITLE"), false);

        editor = owner;

        initUI();
        initLocationUI();
        initListeners();

        // The tree model already wraps rootNode, so this node only becomes visible after the model
        // is reloaded in refresh.
        importNode = new DefaultMutableTreeNode("@import", true);
        rootNode.add(importNode);

        initImportTree();

        CSSEditor.addLAFActionListener(this);
        CSSEditor.addLocaleChangeListener(this);

    }

    // //////////
    // Methods
    // //////////

    public void initLocationUI() {
        // Size and position come from settings; a negative stored x or y means no saved position.
        Settings settings = Settings.instance();

        int height = settings.getPropertyAsInt("csseditor.import.height");
        int width = settings.getPropertyAsInt("csseditor.import.width");

        setSize(width, height);

        int x = settings.getPropertyAsInt("csseditor.import.x");
        int y = settings.getPropertyAsInt("csseditor.import.y");

        int editorLocationX = editor.getFrame().getLocation().x;
        int editorLocationY = editor.getFrame().getLocation().y;

        // Places the dialog 20 pixels to the left of the editor frame, e.g. editor x 500 and width
        // 300 gives 180; if that is negative (editor x 100 gives -220), the next check clamps it
        // to 0.
        if (x < 0) {
            x = editorLocationX - width - 20;
        }

        if (x < 0) {
            x = 0;
        }

        // Without a stored y, the dialog's top lines up with the editor frame's top.
        if (y < 0) {
            y = editorLocationY;
        }

        setLocation(x, y);
    }

    public void initUI() {

        Container container = getContentPane();

        // Nodes are later added directly to rootNode and importNode rather than through the model,
        // which is why refresh reloads the model.
        rulesTree = new ExtendedTree(new DefaultTreeModel(rootNode));

        // Set selection model of cell panel tree
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        newButton = new JButton(Resources.getResourceString("IMPORT_NEW"));
        modifyButton = new JButton(Resources.getResourceString("IMPORT_MODIFY"));
        deleteButton = new JButton(Resources.getResourceString("IMPORT_DELETE"));
        openButton = new JButton(Resources.getResourceString("IMPORT_OPEN"));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(newButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(openButton);

        GridBagLayout gridbag = new GridBagLayout();

        container.setLayout(new BorderLayout());
        container.add(new JScrollPane(rulesTree));
        container.add(buttonPanel, BorderLayout.SOUTH);

        // With single selection there is at most one selection path, which getCurrentRule relies
        // on.
        rulesTree.setSelectionModel(selectionModel);
        rulesTree.setRootVisible(false);
        rulesTree.setCellRenderer(new PanelRenderer());

        rulesTree.putClientProperty("JTree.lineStyle", "Angled");

        // Disable animated tree expansion unless the Mac look and feel is used
        if (!UIManager.getLookAndFeel().getClass().getName().endsWith("MacLookAndFeel")) {
            rulesTree.setAnimated(false);
        }
    }

    public void initListeners() {

        addWindowListener(new AppCloser());

        rulesTree.addTreeWillExpandListener(treeWillExpandListener);

        // Mouse listener for the rules tree
        MouseAdapter rulesMouseListener = new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {

                // setUI runs after every click, whatever was hit, so button states follow mouse
                // selection changes.
                CSSRule rule = getCurrentRule();

                if (e.getClickCount() == 2 && rule != null) {
                    // A double-click on the "@import" group or the placeholder does nothing,
                    // because getCurrentRule returns null for String user objects.
                    OpenImportAction.openImport(rule);
                }

                setUI();

            } // End of mouseClicked()
        };

        rulesTree.addMouseListener(rulesMouseListener);

        newButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                addImportRule();

            }
        });

        openButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                CSSRule rule = getCurrentRule();

                if (rule != null) {
                    OpenImportAction.openImport(rule);
                }

            }
        });

        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                CSSRule rule = getCurrentRule();

                if (rule != null) {
                    removeRule(rule);
                }

            }
        });

        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                CSSRule rule = getCurrentRule();

                if (rule != null) {
                    modifyRule(rule);
                }

            }
        });

        // Disable these buttons by default
        newButton.setEnabled(false);
        // The buttons stay disabled until setUI first runs, on a tree click or when the dialog is
        // shown.
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        openButton.setEnabled(false);

        // Repaint the tree
        rulesTree.repaint();

    }

    /**
     * Picks a replacement resource and swaps it in through replaceRule. Cancelling the chooser, or
     * a result with no system id, leaves the rule as it was.
     */
    public void modifyRule(CSSRule rule) {

        ChosenResource cUri = null;

        ResourcesSource resources = Resources.getInstance();
        Settings settings = Settings.instance();

        try {

            cUri = FileChooser.chooseResource(editor.getFrame(), resources, settings, false);

            // If Import selected, replace CSSRule
            if (cUri != null && cUri.getSystemID() != null) {

                // The system id is wrapped in double quotes, so "styles/base.css" ends up as the
                // rule text @import "styles/base.css"; in insertImportRule.
                String systemId = "\"" + cUri.getSystemID() + "\"";
                replaceRule(rule, systemId);

            } // End of if (Import)

        } // End of try
        catch (CancelException ex) {
            // Do Nothing
        }

    } // End of modifyRule()

    /**
     * Returns the rule stored on the selected leaf, or null when nothing is selected or when the
     * selected node holds a String (the group node or the placeholder).
     */
    public CSSRule getCurrentRule() {

        if (rulesTree.isSelectionEmpty()) {
            return null;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) rulesTree.getSelectionPath().getLastPathComponent();

        Object userObject = node.getUserObject();

        if (userObject instanceof CSSRule) {
            return (CSSRule) userObject;
        }
        else {
            return null;
        }

    } // End of getCurrentRule()

    /**
     * Three states: with no document, all buttons are off; with a document but no rule selected,
     * only New is on; with a rule selected, all four are on.
     */
    public void setUI() {
        if (editor.getCSSDocument() == null) {
            newButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            openButton.setEnabled(false);
        }
        else if (getCurrentRule() == null) {
            newButton.setEnabled(true);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
            openButton.setEnabled(false);
        }
        else {
            newButton.setEnabled(true);
            modifyButton.setEnabled(true);
            deleteButton.setEnabled(true);
            openButton.setEnabled(true);
        }

    } // End of setUI()

    /**
     * Clears importNode and refills it with the stylesheet's import rules in rule-list order.
     * noneFound becomes true once any import rule is added, and if it stays false the placeholder
     * is shown instead.
     */
    public void initImportTree() {

        importNode.removeAllChildren();

        boolean noneFound = false;

        if (editor.getCSS() != null) {

            CSSRuleList cssRules = editor.getCSS().rules;

            for (int i = 0; i < cssRules.getLength(); i++) {
                if (cssRules.item(i).getType() == CSSRule.IMPORT_RULE) {

                    noneFound = true;

                    // The leaf cannot have children, and its user object is the live CSSRule, so
                    // removeRule can compare by identity.
                    DefaultMutableTreeNode importListNode = new DefaultMutableTreeNode(cssRules.item(i), false);
                    importNode.add(importListNode);
                }
            }
        }

        if (!noneFound) {
            importNode.add(noneNode);
        }

        refresh();

    } // End of initImportTree()

    /**
     * reload makes the tree pick up the direct node edits. The selection then moves to the group
     * node, so getCurrentRule returns null until another leaf is chosen.
     */
    public void refresh() {

        ((DefaultTreeModel) rulesTree.getModel()).reload();
        rulesTree.setSelectionPath((new TreePath(importNode.getPath())));
        rulesTree.expandPath(new TreePath(importNode.getPath()));

    }

    // Override
    public void setVisible(boolean isVisible) {

        // The window is shown before the rebuild so that the isVisible guard in updatePanelTree
        // lets it run; hiding the dialog skips the rebuild.
        super.setVisible(isVisible);

        if (isVisible) {
            this.updatePanelTree();
        }

    } // End of setVisible

    // Refresh display
    public void updatePanelTree() {

        // localeChanged calls this whether or not the dialog is shown, so a hidden dialog is not
        // rebuilt until setVisible(true).
        if (!isVisible()) {
            return;
        }

        initImportTree();

        setUI();

    } // End of updatePanelTree()

    public void addImportRule() {

        ChosenResource cUri = null;

        ResourcesSource resources = Resources.getInstance();
        Settings settings = Settings.instance();

        try {

            // Same flow as modifyRule, except the chosen resource is added as a new rule and
            // nothing is removed.
            cUri = FileChooser.chooseResource(editor.getFrame(), resources, settings, false);

            // If Import selected, add it as a new rule
            if (cUri != null && cUri.getSystemID() != null) {

                String systemId = "\"" + cUri.getSystemID() + "\"";
                insertImportRule(systemId);

            } // End of if (Import)

        } // End of try
        catch (CancelException ex) {
            // Do Nothing
        }

    } // End of addImportRule()

    protected void setLocalizedResources() {
        // Do Nothing
    }

    protected HelpManager getHelpManager() {
        return null;
    }

    protected String getHelpID() {
        return null;
    }

    // /////////
    // Private
    // /////////

    private void insertImportRule(String systemId) {

        com.zalbenix.css.CSSStyleSheet2 stylesheet = editor.getCSS();

        try {

            // The returned rule object becomes the new leaf's user object, which keeps
            // getCurrentRule and removeRule working on it.
            CSSImportRule importRule = stylesheet.addImportRule("@import " + systemId + ";");

            // The main rules tree is built again: its import nodes follow a charset node, not the
            // rule list's indexes.
            editor.initRuleList();

            // Remove the "none" placeholder node if present
            if (importNode.isNodeDescendant(noneNode)) {
                importNode.remove(noneNode);
            }

            // Set the trees
            if (this.isVisible()) {

                // When the dialog is hidden, no leaf is appended here; the next setVisible(true)
                // rebuilds the list from the stylesheet anyway.
                DefaultMutableTreeNode ruleNode = new DefaultMutableTreeNode(importRule, false);

                importNode.add(ruleNode);
                refresh();

            }

        } // End of try
        catch (Exception ex) {
            // Any exception from the stylesheet or the editor rebuild is only printed to standard
            // error. If addImportRule throws, neither tree is changed.
            System.err.println(ex);
        }

    } // End of insertImportRule()

    /**
     * Removes the rule from the editor's main rule tree first, then from this dialog's list (only
     * while it is visible), and last from the stylesheet. The local rulesTree here is the editor's
     * RuleTree, which hides the dialog's field of the same name.
     */
    private void removeRule(CSSRule rule) {

        com.zalbenix.csseditor.ui.RuleTree rulesTree = editor.getRulesTree();
        com.zalbenix.css.CSSStyleSheet2 cssStyleSheet = editor.getCSS();

        rulesTree.removeNode(rulesTree.findNode(rule));

        if (this.isVisible()) {
            importNode.remove(rulesTree.findNodeIn(importNode, rule));
        }

        if (cssStyleSheet != null && rule != null) {

            CSSRuleList cssRules = cssStyleSheet.rules;

            for (int i = 0; i < cssRules.getLength(); i++) {
                // Matches by object identity, and only import rules are removed. Setting i to the
                // length ends the loop after the first match.
                if (cssRules.item(i) == rule && cssRules.item(i).getType() == CSSRule.IMPORT_RULE) {

                    cssStyleSheet.removeImportRule((CSSImportRule) rule);
                    i = cssRules.getLength();
                }
            }
        }

        // Set the trees
        if (this.isVisible()) {

            // Once the last import leaf is removed, the placeholder is put back so the group never
            // shows up empty.
            if (importNode.getChildCount() == 0) {
                importNode.add(noneNode);
            }

            refresh();
        }

    } // End of removeRule()

    private void replaceRule(CSSRule rule, String systemId) {

        // If insertImportRule fails, its exception is only printed, so the old rule stays removed.
        removeRule(rule);
        insertImportRule(systemId);

    }

    // ///////////////////////////////////
    // LookAndFeelListener Interface Methods
    // ///////////////////////////////////

    public void beforeLAFAction() {
        // Do nothing
    }

    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(ImportRulesDialog.this);
        // A fresh renderer is created because DefaultTreeCellRenderer reads its colors and icons
        // from UIManager when it is constructed, and those values change with the new look and
        // feel.
        rulesTree.setCellRenderer(new PanelRenderer());
    }

    // ///////////////////////////////////
    // LocaleListener Interface Methods
    // ///////////////////////////////////
    public void localeChanged(LocaleEvent e) {

        // The window title and button labels are reread from resources for the new locale;
        // updatePanelTree then rebuilds the list only if the dialog is showing.
        setTitle(Resources.getResourceString("IMPORT_DIALOG_TITLE"));
        newButton.setText(Resources.getResourceString("IMPORT_NEW"));
        modifyButton.setText(Resources.getResourceString("IMPORT_MODIFY"));
        deleteButton.setText(Resources.getResourceString("IMPORT_DELETE"));
        openButton.setText(Resources.getResourceString("IMPORT_OPEN"));

        updatePanelTree();

    } // End of localeChanged()

    // /////////////////
    // Private Classes
    // /////////////////

    /*
     * AppCloser class
     */

    private final class AppCloser extends WindowAdapter {

        public void windowClosing(WindowEvent event) {

            // Uncheck the item on the menu bar
            ((JMenuItem) editor.menuItems.get("displayimport")).setSelected(false);

        } // End of windowClosing()

    } // End of AppCloser

    /*
     * PanelRenderer class
     */

    private class PanelRenderer extends DefaultTreeCellRenderer {

        private PanelRenderer() {
            super();
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {

            // The super call sets the selection colors, font and default text; the code below
            // replaces text and color only for import-rule and String nodes.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();

            if (userObject instanceof CSSImportRule) {

                CSSImportRule rule = (CSSImportRule) userObject;

                // Import rules are labelled by their href, not by their full CSS text.
                setText(rule.getHref());

                // This fixed foreground replaces the look and feel's text color, including the
                // selected-text color.
                setForeground(new Color(0, 88, 88));
            }

            // String user objects are the "@import" group node and the placeholder.
            if (userObject instanceof String) {

                setText(userObject.toString());
                setForeground(new Color(0, 88, 88));

            }

            // Every node, including the group node, is drawn without an icon.
            setIcon(null);

            return this;

        } // End of getTreeCellRendererComponent()

    } // End of PanelRenderer class

} // End of ImportRulesDialog
