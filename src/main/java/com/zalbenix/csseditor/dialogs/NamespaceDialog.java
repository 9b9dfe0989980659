/*
 * Displays the @namespace rules of the editor's current stylesheet in a tree and lets the user
 * add, edit and delete them. The tree has a hidden root with one "@namespace" node whose leaves
 * wrap each namespace rule, or a placeholder when there are none. The tree is rebuilt from the
 * stylesheet when the dialog becomes visible and on locale changes while it is shown. The New,
 * Modify and Delete buttons use a shared PrefixUriDialog for input, then update the stylesheet,
 * the editor's main rule tree and this tree together. Button states come from setUI, which checks
 * whether a document is loaded and whether a rule leaf is selected.
 */
package com.zalbenix.csseditor.dialogs;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.ui.RuleTree;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.dom.css.CSSNameSpaceRule;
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
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

public class NamespaceDialog
        extends JDialog
        implements LookAndFeelListener, LocaleListener {

    // References to parent
    private CSSEditor editor = null;
    // Various swing client components
    private JButton newButton = null, modifyButton = null, deleteButton = null;
    // Various tree nodes and their trees
    private DefaultMutableTreeNode namespaceNode;
    private ExtendedTree tree;
    // Tree structure root
    private DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode();
    //prefix and uri dialog
    public static PrefixUriDialog prefixanduriDialog;
    //the empty node
    private final DefaultMutableTreeNode emptyNode = new DefaultMutableTreeNode(Resources.getResourceString("VALUE_NONE"), false);

    public NamespaceDialog(CSSEditor editor) {
        super(editor.getFrame(),
                Resources.getResourceString("NAMESPACE_DIALOG_TITLE"), false);
        this.editor = editor;

        // initUI creates the tree and buttons that initListeners attaches to, and namespaceNode
        // must exist before initNamespaceTree fills it, so these steps keep this order.
        initUI();
        initListeners();

        namespaceNode = new DefaultMutableTreeNode("@namespace", true);
        treeRoot.add(namespaceNode);

        initNamespaceTree();

        CSSEditor.addLAFActionListener(this);
        CSSEditor.addLocaleChangeListener(this);

        // The prefix and URI dialog is a static field, so each NamespaceDialog built replaces the
        // instance all of them share.
        prefixanduriDialog = new PrefixUriDialog(editor);

    }
    
    public void initUI() {
        Container cp = getContentPane();

        DefaultTreeModel documentTree = new DefaultTreeModel(treeRoot);
        tree = new ExtendedTree(documentTree);
        DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setSelectionModel(selectionModel);
        // The root is hidden, so the "@namespace" node is the top visible row.
        tree.setRootVisible(false);
        tree.setCellRenderer(new PanelRenderer());
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.setExtendedMode(true);

        JPanel buttonPanel = new JPanel();
        // create buttons
        newButton =
                new JButton(Resources.getResourceString("NAMESPACE_NEW"));
        modifyButton =
                new JButton(Resources.getResourceString("NAMESPACE_MODIFY"));
        deleteButton =
                new JButton(Resources.getResourceString("NAMESPACE_DELETE"));

        buttonPanel.add(newButton);
        buttonPanel.add(modifyButton);
        buttonPanel.add(deleteButton);

        new GridBagLayout();

        cp.setLayout(new BorderLayout());
        cp.add(new JScrollPane(tree));
        cp.add(buttonPanel, BorderLayout.SOUTH);

        initLocationUI();
    }

    public void initLocationUI() {
        Settings settings = Settings.instance();
        // Width, height and position come from the settings. A negative x or y is replaced by a
        // position derived from the editor frame.
        int height = settings.getPropertyAsInt(
                "csseditor.namespace.height");
        int width = settings.getPropertyAsInt(
                "csseditor.namespace.width");
        setSize(width, height);

        int x = settings.getPropertyAsInt(
                "csseditor.namespace.x");
        int y = Settings.instance().getPropertyAsInt(
                "csseditor.namespace.y");

        int cssEditorRootX = editor.getFrame().getLocation().x;
        int cssEditorRootY = editor.getFrame().getLocation().y;
        // Example: with the frame at x 100 and a width of 300, x becomes 100 - 300 - 20 = -220,
        // which the next check raises to 0.
        if (x < 0) {
            x = cssEditorRootX - width - 20;
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            // The y fallback adds the dialog's own height, not the frame's: frame y 50 and height
            // 200 give 260.
            y = cssEditorRootY + height + 10;
        }
        setLocation(x, y);
    }

    public void initListeners() {
        addWindowListener(new AppCloser());
        tree.addTreeWillExpandListener(treeWillExpandListener);
        tree.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // Every click refreshes the buttons through setUI. A double-click on a rule leaf
                // also opens the edit flow for that rule.
                CSSNameSpaceRule currentRule = getCurrentRule();
                if (e.getClickCount() == 2 && currentRule != null) {
                    if (currentRule != null) {
                        modifyNamespaceRule(currentRule);
                    }
                }
                setUI();
            }
        });
        newButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                addNamespaceRule();
            }
        });
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                CSSNameSpaceRule currentRule = getCurrentRule();
                if (currentRule != null) {
                    removeRule(currentRule);
                }
            }
        });
        modifyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ev) {
                CSSNameSpaceRule currentRule = getCurrentRule();
                if (currentRule != null) {
                    modifyNamespaceRule(currentRule);
                }
            }
        });
        //set UI
        newButton.setEnabled(false);
        // All three buttons start disabled; setUI enables them once a document is loaded.
        modifyButton.setEnabled(false);
        deleteButton.setEnabled(false);
        tree.repaint();
    }

    public void setUI() {
        // With a document but no rule leaf selected, only New is enabled; selecting a rule enables
        // Modify and Delete too.
        if (editor.getCSSDocument() == null) { // nothing loaded
            newButton.setEnabled(false);
            modifyButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            if (getCurrentRule() == null) { // no selection -> enable add only
                newButton.setEnabled(true);
                modifyButton.setEnabled(false);
                deleteButton.setEnabled(false);
            } else {
                newButton.setEnabled(true);
                modifyButton.setEnabled(true);
                deleteButton.setEnabled(true);
            }
        }
    }
    // This listener prevents the tree nodes from being collapsed

    public final TreeWillExpandListener treeWillExpandListener = new TreeWillExpandListener() {

        public void treeWillExpand(TreeExpansionEvent e) {
        }

        // Prevent nodes from collapsing
        public void treeWillCollapse(TreeExpansionEvent e)
                throws ExpandVetoException {
            // Vetoing every collapse keeps the "@namespace" node expanded, so its rules stay
            // visible.
            throw new ExpandVetoException(e);
        }
    };

    /** 
     * Returns the namespace rule of the selected node, or null if none is selected
     */
    public CSSNameSpaceRule getCurrentRule() {
        if (!tree.isSelectionEmpty()) {
            TreePath path = tree.getSelectionPath();
            // Every node in this model is a DefaultMutableTreeNode. The "@namespace" node and the
            // placeholder hold Strings, so selecting either of them yields null.
            Object node = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (node instanceof CSSNameSpaceRule) {
                return (CSSNameSpaceRule) node;
            }
        }
        return null;
    }

    private class PanelRenderer
            extends DefaultTreeCellRenderer {

        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean selected, boolean expanded, boolean leaf,
                int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, selected,
                    expanded, leaf, row, hasFocus);
            Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
            //namespace
            if (userObject instanceof CSSNameSpaceRule) {
                CSSNameSpaceRule rule = (CSSNameSpaceRule) userObject;
                String prefix = getPrefix(rule);
                String uri = getNamespace(rule);
                // A rule shows as its prefix, a space and the quoted URI, so prefix svg and URI u
                // render as svg "u". A null prefix leaves the text starting with the space.
                setText((prefix == null ? "" : prefix) + " \"" + uri + "\"");
                Color color = new Color(0, 88, 88);
                setForeground(color);
            }
            //empty node
            if (userObject instanceof String) {
                // The "@namespace" node and the placeholder both carry String user objects and get
                // the same colour; icons are cleared for every row.
                setText(userObject.toString());
                Color color = new Color(0, 88, 88);
                setForeground(color);
            }
            setIcon(null);
            return this;
        }
    }

    public static String getPrefix(CSSNameSpaceRule rule) {
        return rule.getPrefix();
    }

    public static String getNamespace(CSSNameSpaceRule rule) {
        return rule.getNamespace();
    }

    public void setVisible(boolean visible) {
        // super runs first so isVisible is already true, otherwise updatePanelTree would skip the
        // rebuild.
        super.setVisible(visible);
        if (visible) {
            updatePanelTree();
        }
    }

    public void initNamespaceTree() {
        // The children are rebuilt from scratch on each call, so the tree mirrors
        // editor.getCSS().rules filtered to namespace rules; leaves are created with
        // allowsChildren false.
        namespaceNode.removeAllChildren();

        boolean hasChildren = false;
        if (editor.getCSS() != null) {
            CSSRuleList imports = editor.getCSS().rules;
            for (int i = 0; i < imports.getLength(); i++) {
                if (imports.item(i).getType() == CSSNameSpaceRule.NAMESPACE_RULE) {

                    hasChildren = true;
                    DefaultMutableTreeNode node =
                            new DefaultMutableTreeNode(imports.item(i), false);
                    namespaceNode.add(node);
                }
            }
        }
        // The placeholder is one shared node, added only when no namespace rule was found.
        if (!hasChildren) {
            namespaceNode.add(emptyNode);
        }
        refresh();
    }

    public void refresh() {
        ((DefaultTreeModel) tree.getModel()).reload();
        tree.expandPath(new TreePath(namespaceNode.getPath()));
        tree.setSelectionPath(new TreePath(namespaceNode.getPath()));
    }

    public void updatePanelTree() {
        // Hidden dialogs skip the rebuild; setVisible(true) rebuilds when the dialog appears.
        if (!isVisible()) {
            // no need to update
            return;
        }
        initNamespaceTree();
        setUI();
    }

    public void addNamespaceRule() {
        prefixanduriDialog.clear();
        // The entered values are read back once show returns; a null URI leaves the stylesheet
        // untouched.
        prefixanduriDialog.show();
        String uri = prefixanduriDialog.getNamespace();
        String prefix = prefixanduriDialog.getPrefix();
        if (uri != null) {
            addRule(prefix, uri);
        }
    }

    /*
     * lets the user edit the prefix and URI of a namespace rule
     */
    public void modifyNamespaceRule(CSSNameSpaceRule rule) {
        // The input dialog is prefilled with the rule's current prefix and URI. A non-null URI
        // replaces the rule through modifyRule, while a null URI keeps it.
        prefixanduriDialog.setPrefix(getPrefix(rule));
        prefixanduriDialog.setNamespace(getNamespace(rule));
        prefixanduriDialog.show();
        String uri = prefixanduriDialog.getNamespace();
        String prefix = prefixanduriDialog.getPrefix();
        if (uri != null) {
            modifyRule(rule, prefix, uri);
        }
    }

    protected void setLocalizedResources() {
    }

    protected HelpManager getHelpManager() {
        return null;
    }

    protected String getHelpID() {
        return null;
    }

    private void addRule(String prefix, String uri) {
        // The prefix is escaped as a CSS identifier before it is placed in the rule text.
        prefix = CssFontUtils.makeIdentEscape(prefix);

        CSSStyleSheet2 css = editor.getCSS();
        try {
            StringBuffer buf = new StringBuffer();
            // Example: prefix svg and URI u give "@namespace svg u;". A null prefix leaves two
            // spaces after the keyword.
            buf.append("@namespace ").append(prefix == null ? "" : prefix).append(" ").append(uri).append(";");
            String ruleText = buf.toString();
            // The insert position is read before the rule is added, and the same index places the
            // new node in the editor's main rule tree.
            int index = css.getInsertPosition();
            CSSNameSpaceRule rule = css.addNamespaceRule(ruleText);
            css.setModified(true);
            // css.rules is refreshed from the underlying sheet so later scans, such as
            // initNamespaceTree, see the new rule.
            css.rules = css.ss.getCssRules();
            editor.getRulesTree().insertRule(rule, editor.getRulesTree().getRootNode(), index);

            // The placeholder is dropped even when the dialog is hidden. The new leaf is added
            // only when it is visible, because setVisible(true) rebuilds the tree anyway.
            if (namespaceNode.isNodeDescendant(emptyNode)) {
                namespaceNode.remove(emptyNode);
            }
            if (isVisible()) {
                namespaceNode.add(new DefaultMutableTreeNode(rule, false));
                refresh();
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, and steps already done, such as adding the
            // rule to the stylesheet, stay in effect.
            e.printStackTrace();
        }
    }

    private void removeRule(final CSSRule rule) {
        RuleTree ruletree = editor.getRulesTree();
        // The rule leaves the editor's main rule tree first, then this tree if it is showing, then
        // the stylesheet.
        ruletree.removeNode(ruletree.findNode(rule));
        CSSStyleSheet2 css = editor.getCSS();

        if (isVisible()) {
            namespaceNode.remove(ruletree.findNodeIn(namespaceNode, rule));
        }
        if (css != null) {
            if (rule != null) {
                CSSRuleList imports = editor.getCSS().rules;
                // The stylesheet match is by identity and type; setting i to the length ends the
                // loop after the first match.
                for (int i = 0; i < imports.getLength(); i++) {
                    CSSRule node = imports.item(i);
                    if (node == rule &&
                            node.getType() == CSSNameSpaceRule.NAMESPACE_RULE) {
                        css.removeNamespaceRule((CSSNameSpaceRule) node);
                        i = imports.getLength();
                    }
                }
            }
        }

        if (isVisible()) {
            // When the last rule is gone the placeholder returns, and refresh resets the selection
            // to the "@namespace" node.
            if (namespaceNode.getChildCount() == 0) {
                namespaceNode.add(emptyNode);
            }
            refresh();
        }
    }

    public void modifyRule(CSSRule rule, String prefix, String uri) {
        // Editing is a delete followed by an add. The replacement is a new rule object placed at
        // the stylesheet's insert position, not necessarily where the old rule was.
        removeRule(rule);
        addRule(prefix, uri);
    }

    private final class AppCloser
            extends WindowAdapter {

        /**
         * Closing the window unchecks the "displaynamespace" menu item so the editor menu matches
         * the dialog's visibility.
         */
        public void windowClosing(
                WindowEvent e) {
            ((JMenuItem) editor.menuItems.get("displaynamespace")).setSelected(false);
        }
    }

    /**
     * Notification to the L&F listener that a L&F change action is about to happen.
     */
    public void beforeLAFAction() {
    }

    /**
     * Notification to the L&F listener that a L&F change action is complete. The
     * listeners should register their UI changes here.
     */
    public void afterLAFAction() {
        SwingUtilities.updateComponentTreeUI(this);
        // The renderer is replaced after the tree update so rows pick up the new look-and-feel's
        // defaults.
        tree.setCellRenderer(new PanelRenderer());
    }

    /**
     * A <code>LocaleEvent</code> object was fired indicating
     * that the locale has been set to another value.
     *
     * @param ev the locale chnage event
     *
     * @see com.zalbenix.utils.LocaleEvent
     */
    public void localeChanged(LocaleEvent ev) {
        // The title and button texts follow the new locale, and the tree is rebuilt if the dialog
        // is visible.
        setTitle(Resources.getResourceString("NAMESPACE_DIALOG_TITLE"));
        newButton.setText(Resources.getResourceString("NAMESPACE_NEW"));
        modifyButton.setText(Resources.getResourceString("NAMESPACE_MODIFY"));
        deleteButton.setText(Resources.getResourceString("NAMESPACE_DELETE"));
        updatePanelTree();
    }
}
