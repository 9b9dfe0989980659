package com.zalbenix.csseditor.model;

import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.ui.StyleTree;
import com.zalbenix.xml.XMLGrammar;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Wrapper for the complex context of a styleRule.
 *
 * Not every field is needed in every case, but it's useful to be able to pass
 * an instance instead of initializing 5 object.
 *
 */
public class StyleRuleContext {

    // -------------------------------------------------
    //
    // member variables
    //
    // -------------------------------------------------

    /**
     * The CSS style rule.
     */
    private CSSStyleRule styleRule = null;

    /**
     * TreePath in the style rule tree viewer.
     */
    private TreePath treePath = null;

    /**
     * TreeNode in the style rule tree viewer.
     */
    private DefaultMutableTreeNode treeNode = null;

    /**
     * Current sheet.
     */
    private CSSStyleSheet2 sheet = null;

    /**
     * Current grammar.
     */
    private XMLGrammar grammar = null;

    /**
     * Component associated with this context.
     */
    private JComponent component = null;

    /**
     * View state held for this context; only the default constructor creates one, so the other
     * constructors leave it null until setViewState is called.
     */
    private StyleTree viewState;

    /**
     * Index into the styleTree.
     */
    private int index; 

    // -------------------------------------------------
    //
    // constructor
    //
    // -------------------------------------------------

    /**
     * Default constructor.
     */
    public StyleRuleContext() {
	// Only the no-argument constructor fills the tree node and view state; the other constructors
	// leave the tree node and view state null unless passed in.
	this.treeNode = new DefaultMutableTreeNode();
	this.viewState = new StyleTree();
    }


    /**
     * Constructor.
     *
     * @param sheet The CSS model
     */
    public StyleRuleContext(CSSStyleSheet2 sheet) {
	// Every field except the sheet stays null here, and index stays 0.
	this.sheet = sheet;
    }


    /**
     * Constructor.
     *
     * @param styleRule The CSS declaration of a Selector as an DOM object
     * @param treePath The tree path
     * @param treeNode The tree node
     * @param sheet The current CSS style sheet
     * @param grammar The grammar
     */
    public StyleRuleContext(CSSStyleRule styleRule,
			    TreePath treePath,
			    DefaultMutableTreeNode treeNode,
			    CSSStyleSheet2 sheet,
			    XMLGrammar grammar) {
	this.styleRule = styleRule;
	this.treePath = treePath;
	this.treeNode = treeNode;
	this.sheet = sheet;
	this.grammar = grammar;
    }


    // -------------------------------------------------
    //
    // getters
    //
    // -------------------------------------------------

    /**
     * Return the model.
     */
    public CSSStyleSheet2 getSheet() {
	return this.sheet;
    }

    /**
     * Get the style rule.
     *
     * @return CSSStyleRule
     */
    public CSSStyleRule getStyleRule() {
	return this.styleRule;
    }

    /**
     * Get the DOM CSS style sheet.
     *
     * @return CSSStyleSheet
     */
    public CSSStyleSheet getStyleSheet() {
	// Returns null when no sheet is set instead of throwing, so callers must check the result.
	if (this.sheet != null) {
	    return this.sheet.ss;
	} else {
	    return null;
    	}
    }

    /**
     * Get the grammar.
     *
     * @return XMLGrammar
     */
    public XMLGrammar getGrammar() {
	return this.grammar;
    }        
    
    /**
     * Get the href of the DOM CSS style sheet.
     *
     * @return String
     */
    public String getSheetHref() {
	if (this.sheet != null) {
	    // Guards only a null sheet; a sheet whose styleSheet is null still throws here.
	    return this.sheet.ss.getHref();
	} else {
	    return null;
	}
    }
        


    /**
     * Get the TreeNode as a DefaultMutableTreeNode.
     *
     * @return DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode getTreeNode() {
	return this.treeNode;
    }

    /**
     * Get the tree path of the treeNode.
     *
     * @return TreePath
     */
    public TreePath getTreePath() {
	return this.treePath;
    }


    /**
     * Get the component.
     *
     * @return JComponent
     */
    public JComponent getComponent() {
	return this.component;
    }


    /**
     * May return null when the context was built with a constructor other than the default one.
     */
    public StyleTree getViewState() {
	return this.viewState;
    }


    /**
     * Get the index of the current context in the style tree.
     *
     * @return int
     */
    public int getIndex() {
	// Defaults to 0 when setIndex was never called, which cannot be told apart from a real first
	// position.
	return this.index;
    }


    // -------------------------------------------------
    //
    // setters
    //
    // -------------------------------------------------

    /**
     * set the model.
     *
     * @param sheet The model
     */
    public void setSheet(CSSStyleSheet2 sheet) {
	this.sheet = sheet;
    }

    /**
     * Set the style rule.
     *
     * @param rule The style rule
     */
    public void setStyleRule(CSSStyleRule rule) {
	this.styleRule = rule;
    }

    /**
     * Set the grammar.
     *
     * @param grammar The grammar
     */
    public void setGrammar(XMLGrammar grammar) {
	this.grammar = grammar;
    }


    /**
     * Set the tree node.
     *
     * @param treeNode The tree node
     */
    public void setTreeNode(DefaultMutableTreeNode treeNode) {
	this.treeNode = treeNode;
    }


    /**
     * Set the tree path.
     *
     * @param treePath The tree path
     */
    public void setTreePath(TreePath treePath) {
	this.treePath = treePath;
    }


    /**
     * Set the component.
     *
     * @param component The JComponent
     */
    public void setComponent(JComponent component) {
	this.component = component;
    }


    /**
     * Set the view state of the current context in the style tree.
     *
     * @param viewState The view state
     */
    public void setViewState(StyleTree viewState) {
	this.viewState = viewState;
    }


    /**
     * Set the index of the current context in the style tree.
     *
     * @param index The index in the style tree
     */
    public void setIndex(int index) {
	this.index = index;
    }


}
