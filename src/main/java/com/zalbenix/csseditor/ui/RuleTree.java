/*
 * Shows a CSS style sheet as a Swing tree with a hidden root, whose children are charset, import,
 * namespace and comment rule nodes plus one group node per media group name. One of those groups
 * holds the rules outside any @media block. rebuildTree clears the root and feeds the sheet's
 * media rules and its top-level rules through addRules. addRules sends each rule to the root, to a
 * group, or through addStyleRule to a String node per selector, placing it where insertionIndex's
 * ordering says. Selection, lookup and removal helpers walk this same layout, while the shared
 * editor supplies the filter text, mode and actions for the popup menu and double-click.
 */
package com.zalbenix.csseditor.ui;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.listeners.RuleKeyListener;
import com.zalbenix.csseditor.listeners.RuleSelectionListener;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import com.zalbenix.ui.ExtendedTree;
import com.zalbenix.ui.PopupMouseAdapter;

import java.awt.Font;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;

public class RuleTree extends ExtendedTree {
    
    /**
     * Shared editor instance, fetched once when the class loads; it supplies the filter text, mode
     * and actions.
     */
    protected static final CSSEditor editor = CSSEditor.getInstance();
    protected JPopupMenu popupMenu;
    protected RuleRenderer renderer = new RuleRenderer();  
    protected RuleKeyListener keyHandler;
    /**
     * Consulted by treeExpandListener before every expand or collapse, so it must be set before
     * any path is expanded.
     */
    protected RuleSelectionListener selectionHandler; 
    /**
     * Source of the tree's content; while it is null, rebuildTree returns without touching the
     * nodes.
     */
    protected com.zalbenix.css.CSSStyleSheet2 styleSheet;
    
    private TreeWillExpandListener treeExpandListener = new TreeWillExpandListener() {
        private final RuleTree tree;
        {
            tree = RuleTree.this;
        }
        
        // Throwing ExpandVetoException makes JTree leave the node as it is, so expansion is
        // blocked while the selection handler refuses tree changes.
        public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            if (!tree.selectionHandler.allowsTreeChange()) {
                throw new ExpandVetoException(event);
            } else {
                return;
            }
        }

        // Same veto rule as treeWillExpand, applied to collapsing.
        public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            if (!tree.selectionHandler.allowsTreeChange()) {
                throw new ExpandVetoException(event);
            } else {
                return;
            }
        }
    };
    
    protected PopupMouseAdapter popupListener = new PopupMouseAdapter() {
        private final RuleTree tree;
        {
            tree = RuleTree.this;
        }
        
        // The menu is rebuilt first because popupMenu stays null until the first build and its
        // entries depend on the current selection and action states.
        protected void showPopup(MouseEvent e) {
            RuleTree.showPopupMenu(tree);
            tree.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    };
    
    protected MouseAdapter mouseListener = new MouseAdapter() {
        private final RuleTree tree;
        {
            tree = RuleTree.this;
        }
        
        public void mouseClicked(MouseEvent e) {
            // Only an exact double click acts; an import rule opens the imported sheet, and
            // anything else, including group nodes, goes to the modify action. Both actions
            // receive a null event.
            if (e.getClickCount() == 2) {
                if (tree.getSelectedRule() instanceof CSSImportRule) {
                    editor.openImportAction.actionPerformed(null);
                } else {
                    editor.modifyAction.actionPerformed(null);
                }
            }
        }
    };
    
    /**
     * Starts with an empty root and no style sheet, so nothing is shown until styleSheet is set
     * and rebuildTree runs.
     */
    public RuleTree() throws ExpandVetoException {
        this(new DefaultMutableTreeNode());
    }
         
    public RuleTree(DefaultMutableTreeNode root, com.zalbenix.css.CSSStyleSheet2 styleSheet) {
        super(new DefaultTreeModel(root));
        this.styleSheet = styleSheet;
        // init must come before rebuildTree: rebuildTree expands a path, which calls
        // treeExpandListener, and that listener dereferences selectionHandler.
        init();
        rebuildTree();
    }
    
    /**
     * Leaves styleSheet null, so the tree stays empty until a sheet is assigned and the tree is
     * rebuilt.
     */
    public RuleTree(DefaultMutableTreeNode root) throws ExpandVetoException {
        super(new DefaultTreeModel(root));
        init();
    }
    
    protected void init() {
        setSelectionModel(new DefaultTreeSelectionModel());
        setRootVisible(false);
        setCellRenderer(renderer);
        setName("csseditor.ruletree");
        // Line style is turned off unless the current look-and-feel's class name ends with
        // MacLookAndFeel.
        if (!UIManager.getLookAndFeel().getClass().getName().endsWith("MacLookAndFeel"))
            setLineStyleEnabled(false);
        selectionHandler = new RuleSelectionListener(this);
        addTreeSelectionListener(selectionHandler);
        addTreeWillExpandListener(treeExpandListener);
        addMouseListener(popupListener);
        addMouseListener(mouseListener);
        // Existing key listeners are stripped before keyHandler is added, so keyHandler is then
        // the tree's only key listener.
        removeDefaultKeyListeners();
        keyHandler = new RuleKeyListener(this);
        addKeyListener(keyHandler);
    }
    
    /**
     * Safe cast because every constructor builds the model around a DefaultMutableTreeNode root.
     */
    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode)getModel().getRoot();
    }

    /**
     * Same as getRootNode.
     */
    public DefaultMutableTreeNode getRootElement() {
        return getRootNode();
    }

    /**
     * Builds the tree again from the style sheet, leaving out the rules the editor's filter does
     * not match.
     */
    public void initRuleList() {
        rebuildTree();
    }

    /**
     * Returns the group node of the medium, or null; same as findGroup.
     */
    public DefaultMutableTreeNode findMediaNode(String mediumName) {
        return findGroup(mediumName);
    }

    // removes every key listener registered so far, looked up by reflection
    private void removeDefaultKeyListeners()
    {
        try
        {
            // A null parameter list selects the no-argument getKeyListeners; if the lookup or call
            // fails, the exception is swallowed and the existing listeners stay registered.
            KeyListener listeners[] = (KeyListener[])RuleTree.class.getMethod("getKeyListeners", null).invoke(this, null);
            for(int i = 0; i < listeners.length; i++)
                removeKeyListener(listeners[i]);

        }
        catch(Exception exception) { }
    }
    
    public void rebuildTree() {
        if (styleSheet == null || styleSheet.rules == null) {
            return;
        }
        // All charset, import, namespace, comment and group nodes are discarded; every node below
        // is recreated from the style sheet.
        getRootNode().removeAllChildren();
        
        //rebuild the All Media tree
        MediaNode myFirst = new MediaNode(null, "ALL_IMPOSSIBLE_MEDIA_NAME_!@#$%^&&*()");
        // The root was just emptied, so this lookup finds nothing and the group node is created
        // and added as the root's first child.
        DefaultMutableTreeNode mediaNode = findGroup(myFirst.getGroupName());
        
        if (mediaNode == null) {
            mediaNode = new DefaultMutableTreeNode(myFirst, true);
            getRootNode().add(mediaNode);
        }
        
        // the top-level rules are added once the media groups below are in the tree
        
        //rebuild all the media queries tree
        Vector myMedias = styleSheet.getMediaRules();
        
        // Media rules are visited from last to first; group names that compare equal after
        // trimming share one group node and collect the rules of every such media rule.
        for (int i = (myMedias.size() - 1); i >= 0; i--) {
            myFirst = new MediaNode((CSSMediaRule)myMedias.elementAt(i), ((CSSMediaRule)myMedias.elementAt(i)).getMedia().getMediaText());
            DefaultMutableTreeNode groupNode = findGroup(myFirst.getGroupName());
            
            if (groupNode == null) {
                groupNode = new DefaultMutableTreeNode(myFirst, true);
                getRootNode().add(groupNode);
            }
            
            addRules(((CSSMediaRule)myMedias.elementAt(i)).getCssRules(), groupNode);
        }
        
        // The sheet's top-level rules fill the catch-all group, but charset, import and namespace
        // rules from this list still go straight to the root.
        addRules(styleSheet.rules, mediaNode);

        ((DefaultTreeModel)getModel()).reload();
        // reload discards the expanded state, so the catch-all group is selected and expanded
        // again; if the selection handler refuses tree changes, the expansion is vetoed and the
        // group stays collapsed.
        setSelectionPath(new TreePath(mediaNode.getPath()));
        expandPath(new TreePath(mediaNode.getPath()));
    }
    
    public void reloadModel() {
        ((DefaultTreeModel)getModel()).reload();
    }
    
    /**
     * Compares trimmed group names of root children holding a MediaNode, and returns the first
     * match or null; rule nodes at the root are skipped.
     */
    public DefaultMutableTreeNode findGroup(String groupName) {
        
        for (Enumeration myChildren = getRootNode().children(); myChildren.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)myChildren.nextElement();
            
            if (node.getUserObject() instanceof MediaNode) {
                if (((MediaNode)node.getUserObject()).getGroupName().trim().equals(groupName.trim())) {
                    return node;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Sorts one rule list into the tree; comments are placed afterwards by addComments, once every
     * other node of the list exists to anchor them.
     */
    private void addRules(CSSRuleList rules, DefaultMutableTreeNode groupNode) {
        int importCount = 0;
        int stylesheetCount = 0;
        boolean charset = false;
        
        for (int i = 0; i < rules.getLength(); i++) {
            CSSRule rule = rules.item(i);
            
            if (rule.getType() == CSSRule.IMPORT_RULE) {
                // Imports keep source order directly after the charset node; for example, with a
                // charset before them, the first and second imports land at root indices 1 and 2.
                int index = (charset ? 1 : 0) + importCount;
                insertRule(rule, getRootNode(), index);
                importCount++;
            } else if (rule.getType() == CSSNameSpaceRule.NAMESPACE_RULE) {
                // Counts the charset, imports and namespaces seen in this list. For example, two imports
                // then a namespace gives index 2.
                int index = (charset ? 1 : 0) + importCount + stylesheetCount;
                insertRule(rule, getRootNode(), index);
                stylesheetCount++;
            } else if (rules.item(i).getType() == CSSRule.STYLE_RULE) {
                // Style rules go under a String node for their selector inside the group;
                // addStyleRule may drop them because of the filter.
                addStyleRule((CSSStyleRule)rule, groupNode);
            } else if (rules.item(i).getType() == CSSRule.CHARSET_RULE) {
                // The flag shifts later import, namespace and comment positions down by one, below
                // the charset node.
                addCharsetRule((CSSCharsetRule)rule);
                charset = true;
            } else if ((rules.item(i).getType() == CSSRule.FONT_FACE_RULE) || (rules.item(i).getType() == CSSRule.PAGE_RULE)) {
                // Font-face and page rules go to the top of the group, so each one lands above
                // those inserted before it. Media rules and other types in the list are not placed
                // here.
                insertRule(rule, groupNode, 0);
            }
        }
        
        addComments(rules, groupNode, charset);
    }
    
    /**
     * Each comment is anchored to a neighbouring non-comment rule. The first one after it is
     * taken, or, when only comments follow and the comment is not first, the nearest one before
     * it. The comment is then inserted where insertionIndex would place that neighbour.
     */
    public void addComments(CSSRuleList rulelist, DefaultMutableTreeNode parent, boolean charset) {
        int index = 0;
        
        for (int i = 0; i < rulelist.getLength(); i++) {
            if (rulelist.item(i).getType() == CSSCommentRule.COMMENT_RULE) {
                CSSCommentRule rule = (CSSCommentRule)rulelist.item(i);
                index = -1;
                int j;
                
                //search for a rule to place the comment in
                for (j = i + 1; (j < rulelist.getLength()) && (rulelist.item(j) instanceof CSSCommentRule); j++);
                
                if ((i > 0) && (j >= rulelist.getLength())) {
                    for (j = i - 1; (j > 0) && (rulelist.item(j) instanceof CSSCommentRule); j--);
                }
                
                // A comment beside a media rule belongs among the root's children, where the group
                // nodes are.
                if (rulelist.item(j) instanceof CSSMediaRule) {
                    // keyOf gives the media text, which is compared with the root's MediaNode sort
                    // keys and String values.
                    index = insertionIndex(getRootNode().children(), rulelist.item(j));
                    
                    if (index < 1) { //place comment at the very top
                        index = 0;
                    }
                    
                    insertRule(rule, getRootNode(), index);
                } else if (rulelist.item(j) instanceof CSSImportRule || rulelist.item(j) instanceof CSSNameSpaceRule) {
                    // keyOf has no key for import and namespace rules, so insertionIndex compares
                    // their CSS text with the CSS text of the other rule nodes at the root.
                    index = insertionIndex(getRootNode().children(), rulelist.item(j));
                    
                    if (index < 1) { //place comment at the very top
                        // A position of 0 is raised to 1 when a charset node exists, so the
                        // comment never sits above the charset.
                        index = charset ? 1 : 0;
                    }
                    
                    insertRule(rule, getRootNode(), index);
                } else {
                    // Any other neighbour is placed within the group being filled, using the same
                    // ordering as that neighbour.
                    index = insertionIndex(parent.children(), rulelist.item(j));
                    
                    if (index < 1) { //place comment at the very top
                        index = 0;
                    }
                    
                    insertRule(rule, parent, index);
                }
            }
        }
    }
    
    /**
     * Walks up from the selected node until a MediaNode is found, giving the group that contains
     * the selection, or null when nothing is selected or no ancestor is a group.
     */
    public MediaNode getSelectedGroup() {
        MediaNode result = null;
        
        if (!isSelectionEmpty()) {
            TreePath p = getSelectionPath();
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)p.getLastPathComponent();
            Object user = selectedNode.getUserObject();
            
            while ((p != null) && !(user instanceof MediaNode)) {
                p = new TreePath(selectedNode.getPath()).getParentPath();
                
                if (p != null) {
                    selectedNode = (DefaultMutableTreeNode)p.getLastPathComponent();
                    user = selectedNode.getUserObject();
                }
            }
            
            if (p != null) {
                result = ((MediaNode)user);
            }
        }
        
        return result;
    }
    
    /**
     * Rule nodes give their rule, and group nodes give the media rule found by their group name.
     * Selector String nodes and an empty selection give null.
     */
    public CSSRule getSelectedRule() {
        CSSRule result = null;
        
        if (!isSelectionEmpty()) {
            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)getSelectionPath().getLastPathComponent();
            Object user = selectedNode.getUserObject();
            
            if (user instanceof CSSRule) {
                result = (CSSRule)user;
            } else if (user instanceof MediaNode) {
                result = findMediaRule(((MediaNode)user).getGroupName());
            }
        }
        
        return result;
    }
    
    /**
     * Matches by identity rather than equality, and returns -1 when the rule is not in the list.
     */
    public int indexOfRule(CSSRuleList rules, CSSRule rule) {
        int result = -1;
        
        for (int i = 0; i < rules.getLength(); i++) {
            if (rules.item(i) == rule) {
                result = i;
                
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Searches from last to first, so when several media rules have the same trimmed media text
     * the latest one in the sheet is returned; styleSheet must be set.
     */
    public CSSMediaRule findMediaRule(String name) {
        Vector myMedias = styleSheet.getMediaRules();
        
        for (int i = (myMedias.size() - 1); i >= 0; i--) {
            CSSMediaRule rule = (CSSMediaRule)myMedias.elementAt(i);
            
            if (rule.getMedia().getMediaText().trim().equals(name.trim())) {
                return rule;
            }
        }
        
        return null;
    }
    
    public void addStyleRule(CSSStyleRule rule, DefaultMutableTreeNode parent) {
        // Group name is the selector minus a trailing pseudo-element suffix, but only when there
        // is no comma; for example, "p:first-line" is grouped under "p", while "h1, h2:before"
        // keeps its whole text.
        String selector = CssFontUtils.withoutEscape(rule.getSelectorText());
        String groupName = null;
        
        if ((selector.endsWith(":before")) || (selector.endsWith(":after")) || (selector.endsWith(":first-letter")) || (selector.endsWith(":first-line"))) {
            if (selector.indexOf(',') == -1) { //there's no comma, so just one selector
                groupName = selector.substring(0, selector.lastIndexOf(":"));
            }
        }
        
        if (groupName == null) {
            groupName = selector;
        }
        
        // Rules whose group name fails the editor filter are not added at all.
        if (matchesFilter(groupName)) {
            DefaultMutableTreeNode subNode = null;
            Enumeration children = parent.children();
            boolean found = false;
            
            // An existing selector node with the same group name is reused, so a selector and its
            // pseudo-element rules share one node.
            while (children.hasMoreElements() && !found) {
                subNode = (DefaultMutableTreeNode)children.nextElement();
                
                if ((subNode.getUserObject() instanceof String) && (((String)subNode.getUserObject()).equals(groupName))) {
                    found = true;
                }
            }
            
            if (!found) {
                subNode = new DefaultMutableTreeNode(groupName, true);
                // New selector nodes are inserted in sorted order among the group's children.
                parent.insert(subNode, insertionIndex(parent.children(), groupName));
            }
            
            //get the key under which to place the node
            int index = 0;
            String key;
            children = subNode.children();
            
            // The key is the NORMAL resource string when the selector mentions none of the four
            // pseudo-elements anywhere; otherwise it is the text from the last colon, such as
            // ":after".
            if ((selector.indexOf(":before") == -1) && (selector.indexOf(":after") == -1) && (selector.indexOf(":first-letter") == -1) && (selector.indexOf(":first-line") == -1)) {
                key = Resources.getResourceString("NORMAL");
            } else {
                key = selector.substring(selector.lastIndexOf(":"));
            }
            
            index += insertionIndex(children, key);  //add the styles, only after normal 'subval'
            insertRule(rule, subNode, index);
        }
    }

    /**
     * Returns the position of the first child whose comparison text is at or after the key. For
     * example, key "h2" over children "a", "h1", "p" passes "a" and "h1" and returns 2. Children
     * with no comparison text are stepped over but still counted.
     */
    public int insertionIndex(Enumeration children, Object toAdd) {
        int index = 0;
        int mode = 0;
        String key = keyOf(toAdd);
        
        // mode 1 means the key is raw CSS text, so other non-comment rules are compared by their
        // CSS text too.
        if ((key == null) && (toAdd instanceof CSSRule)) {
            key = ((CSSRule)toAdd).getCssText();
            mode = 1;
        }
        
        while (children.hasMoreElements()) {
            Object user = ((DefaultMutableTreeNode)children.nextElement()).getUserObject();
            String userValue = null;
            
            if (user instanceof String) {
                userValue = (String)user;
            } else if (user instanceof MediaNode) {
                userValue = ((MediaNode)user).getSortKey();
            } else if (user instanceof CSSStyleRule) {
                userValue = CssFontUtils.withoutEscape(((CSSStyleRule)user).getSelectorText());
                
                // Style rules are compared by selector minus any pseudo-element suffix, matching
                // the keys built by keyOf.
                if ((userValue.indexOf(":before") != -1) || (userValue.indexOf(":after") != -1) || (userValue.indexOf(":first-letter") != -1) || (userValue.indexOf(":first-line") != -1)) {
                    userValue = userValue.substring(0, userValue.lastIndexOf(":"));
                }
            } else if ((mode == 1) && (user instanceof CSSRule) && !(user instanceof CSSCommentRule)) {
                userValue = CssFontUtils.withoutEscape(((CSSRule)user).getCssText());
            }
            
            if (userValue == null) {
                index++;
            } else if (key.compareTo(userValue) <= 0) {
                return index;
            } else {
                index++;
            }
        }
        
        return index;
    }
    
    /**
     * Gives the ordering text for style rules (selector), group nodes (sort key), media rules
     * (media text) and strings, cut at the last colon when a pseudo-element name appears. For
     * example, "li:first-letter" becomes "li". Other types give null.
     */
    protected String keyOf(Object object) {
        String result = null;
        
        if (object instanceof CSSStyleRule) {
            result = CssFontUtils.withoutEscape(((CSSStyleRule)object).getSelectorText());
        } else if (object instanceof MediaNode) {
            result = ((MediaNode)object).getSortKey();
        } else if (object instanceof CSSMediaRule) {
            result = ((CSSMediaRule)object).getMedia().getMediaText();
        } else if (object instanceof String) {
            result = object.toString();
        }
        
        if (result != null) {
            if ((result.indexOf(":before") != -1) || (result.indexOf(":after") != -1) || (result.indexOf(":first-letter") != -1) || (result.indexOf(":first-line") != -1)) {
                result = result.substring(0, result.lastIndexOf(":"));
            }
        }
        
        return result;
    }
    
    /**
     * Looks for the identical rule on the root level and the two levels below it, then selects and
     * focuses it. For a third-level match, the selector node above it is also scrolled into view.
     */
    public void selectRule(CSSRule rule) {
        for (Enumeration children = getRootNode().children(); children.hasMoreElements();) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            
            if (child.getUserObject() == rule) {
                setSelectionPath(new TreePath(child.getPath()));
                requestFocus();
                
                return;
            }
            
            for (Enumeration children2 = child.children(); children2.hasMoreElements();) {
                DefaultMutableTreeNode child2 = (DefaultMutableTreeNode)children2.nextElement();
                Enumeration children3 = child2.children();
                
                if (child2.getUserObject() == rule) {
                    setSelectionPath(new TreePath(child2.getPath()));
                    requestFocus();
                    
                    return;
                }
                
                while (children3.hasMoreElements()) {
                    DefaultMutableTreeNode child3 = (DefaultMutableTreeNode)children3.nextElement();
                    
                    if (child3.getUserObject() == rule) {
                        setSelectionPath(new TreePath(child3.getPath()));
                        scrollPathToVisible(new TreePath(child3.getPath()).getParentPath());
                        requestFocus();
                        
                        return;
                    }
                }
            }
        }
    }
  
    public DefaultMutableTreeNode findNode(CSSRule rule) {
        return findNodeIn(getRootNode(), rule);
    }
    
    /**
     * Depth-first, recursing into any node with children, and returns the first node holding the
     * identical rule, or null.
     */
    public DefaultMutableTreeNode findNodeIn(DefaultMutableTreeNode parent, CSSRule rule) {
        for (Enumeration children = parent.children(); children.hasMoreElements();) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            
            if (child.getUserObject() == rule) {
                return child;
            }
            
            if (child.getChildCount() > 0) { //check the children
                child = findNodeIn(child, rule);
                
                if (child != null) {
                    return child;
                }
            }
        }
        
        return null; //not found
    }
    
    /**
     * Finds a node by text rather than identity, and only on the second and third levels below the
     * root; root-level nodes are walked into but never matched.
     */
    public void selectMatchingRule(CSSRule matching) {
        if (matching == null) {
            return;
        }
        
        for (Enumeration children = getRootNode().children(); children.hasMoreElements();) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
            
            for (Enumeration children2 = child.children(); children2.hasMoreElements();) {
                DefaultMutableTreeNode child2 = (DefaultMutableTreeNode)children2.nextElement();
                Enumeration children3 = child2.children();
                
                // For a style rule, a selector node with the same selector text wins; otherwise
                // the first child rule with equal selector text under that node is chosen.
                if ((child2.getUserObject() instanceof String) && (matching instanceof CSSStyleRule)) {
                    if (((String)child2.getUserObject()).equals(((CSSStyleRule)matching).getSelectorText())) {
                        setSelectionPath(new TreePath(child2.getPath()));
                        requestFocus();
                        
                        return;
                    } else {
                        while (children3.hasMoreElements()) {
                            DefaultMutableTreeNode child3 = (DefaultMutableTreeNode)children3.nextElement();
                            
                            if ((child3.getUserObject() instanceof CSSStyleRule) && ((CSSStyleRule)child3.getUserObject()).getSelectorText().equals(((CSSStyleRule)matching).getSelectorText())) {
                                setSelectionPath(new TreePath(child3.getPath()));
                                requestFocus();
                                
                                return;
                            }
                        }
                    }
                } else if ((child2.getUserObject() instanceof String) && (((String)child2.getUserObject()).equals(matching.getCssText()))) {
                    setSelectionPath(new TreePath(child2.getPath()));
                    requestFocus();
                    
                    return;
                } else if ((child2.getUserObject() instanceof CSSRule) && (((CSSRule)child2.getUserObject()).getCssText().equals(matching.getCssText()))) {
                    setSelectionPath(new TreePath(child2.getPath()));
                    requestFocus();
                    
                    return;
                } else {
                    while (children3.hasMoreElements()) {
                        DefaultMutableTreeNode child3 = (DefaultMutableTreeNode)children3.nextElement();
                        Enumeration sibling = child3.children();
                        
                        if (child3.getUserObject().toString().equals(matching.getCssText())) {
                            setSelectionPath(new TreePath(child3.getPath()));
                            requestFocus();
                            
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the node that should be selected next: the next sibling, else the previous one, else
     * null. A node with no parent is returned unchanged and nothing is removed.
     */
    public DefaultMutableTreeNode removeNode(DefaultMutableTreeNode toRemove) {
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)toRemove.getParent();
        
        if (parent == null) {
            return toRemove;
        }
        
        DefaultMutableTreeNode toSelect = null;
        DefaultMutableTreeNode original = toRemove;
        
        // Removing the only child would leave an empty node, so the parent is removed instead and
        // the next selection is taken from the parent's siblings.
        if (parent.getChildCount() == 1) {
            toRemove = parent;
            parent = (DefaultMutableTreeNode)toRemove.getParent();
            toSelect = toRemove.getNextSibling();
            
            if (toSelect == null) {
                toSelect = toRemove.getPreviousSibling();
            }
        } else {
            toSelect = toRemove.getNextSibling();
            
            if (toSelect == null) {
                toSelect = toRemove.getPreviousSibling();
            }
        }
        
        parent.remove(toRemove);
        reloadModel();
        
        return toSelect;
    }
    
    /**
     * An empty filter accepts everything; otherwise it is a case-insensitive substring test, so
     * the filter "NAV" matches "div.navbar".
     */
    private boolean matchesFilter(String text) {
        String filter = editor.getFilterText();
        
        if (filter.equals("")) {
            return true;
        } else if (text.toLowerCase().indexOf(filter.toLowerCase()) != -1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Adds the charset rule at the top, unless the first node already holds one.
     */
    public void addCharsetRule(CSSCharsetRule rule) {
        // Inserts when the root is empty or its first child is not a charset rule, so a second
        // charset rule in the same tree is not added.
        if ((getRootNode().getChildCount() > 0) && !(((DefaultMutableTreeNode)getRootNode().getChildAt(0)).getUserObject() instanceof CSSCharsetRule) || (getRootNode().getChildCount() == 0)) {
            getRootNode().insert(new DefaultMutableTreeNode(rule, false), 0);
            reloadModel();
        }
    }
    
    public void insertRule(CSSRule rule, DefaultMutableTreeNode parent, int index) {
        // Nodes for single rules are created with no children allowed, and the whole model is
        // reloaded after every insert.
        parent.insert(new DefaultMutableTreeNode(rule, false), index);
        reloadModel();
    }
    
    /**
     * Adds an empty group node at the end of the root unless one with the same group name exists;
     * the media rule's own rules are not added here.
     */
    public void addMediaRule(CSSMediaRule rule) {
        MediaNode myFirst = new MediaNode(rule, rule.getMedia().getMediaText());
        DefaultMutableTreeNode mediaNode = findGroup(myFirst.getGroupName());
        
        if (mediaNode == null) {
            mediaNode = new DefaultMutableTreeNode(myFirst, true);
            getRootNode().add(mediaNode);
            reloadModel();
        }
    }
    
    /**
     * Each listener is unregistered before its field is nulled. treeExpandListener is removed
     * before selectionHandler is cleared, so no later expand can reach a null handler.
     */
    public void release() {
        super.release();
        
        popupMenu = null;
        renderer = null;
        setCellRenderer(null);
        
        removeTreeWillExpandListener(treeExpandListener);
        treeExpandListener = null;
        
        removeTreeSelectionListener(selectionHandler);
        selectionHandler = null;
        
        removeMouseListener(popupListener);
        popupListener = null;
        
        removeMouseListener(mouseListener);
        mouseListener = null;
        
        removeKeyListener(keyHandler);
        keyHandler = null;
    }
    
    /**
     * Called before each popup is shown, so the items always reflect the current selection and the
     * actions' enabled states; an existing menu is emptied and reused.
     */
    private void buildPopupMenu() {
        if (popupMenu != null) {
            popupMenu.removeAll();
        } else {
            popupMenu = new JPopupMenu();
        }
        
        Font normal = new Font("Dialog", Font.PLAIN, 12);
        Font bold = new Font("Dialog", Font.BOLD, 12);
        JMenuItem menuItem = new JMenuItem("Edit");
        menuItem.addActionListener(editor.modifyAction);
        menuItem.setFont(normal);
        popupMenu.add(menuItem);
        
        // The open-import entry is shown in bold, and only when the selected node holds an import
        // rule.
        if (getSelectedRule() instanceof CSSImportRule) {
            JMenuItem openItem = new JMenuItem(Resources.getResourceString("IMPORT_OPEN"));
            openItem.setFont(bold);
            openItem.addActionListener(editor.openImportAction);
            popupMenu.add(openItem);
            menuItem.setFont(normal);
        }
        
        if (editor.addCommentAction.isEnabled()) {
            menuItem = new JMenuItem(Resources.getResourceString("COMMENT"));
            menuItem.setFont(normal);
            menuItem.addActionListener(editor.addCommentAction);
            popupMenu.add(menuItem);
        }
        
        // The :before and :after entries need the action to be enabled and the editor mode to be
        // one of 1, 64, 256 or 2048.
        if (editor.addBeforeRuleAction.isEnabled() && ((CSSEditor.getMode() == 1) ||
                (CSSEditor.getMode() == 64) ||
                (CSSEditor.getMode() == 256) ||
                (CSSEditor.getMode() == 2048))) {
            menuItem = new JMenuItem(":before");
            menuItem.addActionListener(editor.addBeforeRuleAction);
            menuItem.setFont(normal);
            popupMenu.add(menuItem);
            menuItem = new JMenuItem(":after");
            menuItem.addActionListener(editor.addAfterRuleAction);
            menuItem.setFont(normal);
            popupMenu.add(menuItem);
        }
        
        // The :first-letter and :first-line entries use their own set of allowed editor modes,
        // checked the same way.
        if (editor.addFirstLetterRuleAction.isEnabled() && ((CSSEditor.getMode() == 1) ||
                (CSSEditor.getMode() == 128) ||
                (CSSEditor.getMode() == 8) ||
                (CSSEditor.getMode() == 16) ||
                (CSSEditor.getMode() == 64) ||
                (CSSEditor.getMode() == 1024) ||
                (CSSEditor.getMode() == 2048))) {
            menuItem = new JMenuItem(":first-letter");
            menuItem.addActionListener(editor.addFirstLetterRuleAction);
            menuItem.setFont(normal);
            popupMenu.add(menuItem);
            menuItem = new JMenuItem(":first-line");
            menuItem.addActionListener(editor.addFirstLineRuleAction);
            menuItem.setFont(normal);
            popupMenu.add(menuItem);
        }
        
        // The delete entry is always added, whatever the selection.
        menuItem = new JMenuItem(Resources.getResourceString("IMPORT_DELETE"));
        menuItem.setFont(normal);
        menuItem.addActionListener(editor.delAction);
        popupMenu.add(menuItem);
    }
    
    /**
     * Static entry point used by the popup listener; it must run before the menu is shown, because
     * it creates popupMenu the first time.
     */
    static void showPopupMenu(RuleTree tree) {
        tree.buildPopupMenu();
    }
    
}
