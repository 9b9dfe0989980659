/*
 * Adds an empty ":first-letter" rule for the selected selector to the same media, so a selected
 * "p" yields the rule text "p:first-letter{ }", then adds it to the tree and selects it.
 */
package com.zalbenix.csseditor.actions;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.ui.MediaNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.css.CSSStyleRule;

public class AddFirstLetterAction extends AbstractAction
{
   private CSSEditor editor;

    public AddFirstLetterAction(CSSEditor _editor)
    {
         super("addfirstletterruleaction");
         this.editor = _editor;
    }
    
    public void actionPerformed(ActionEvent evt)
    {

       String selectorStr = editor.getSelectedRuleName();
       // If selected node is not rule
       if (selectorStr == null)
         return;

       CSSStyleRule styleRule = null;
       String fullSelectorStr = selectorStr +":first-letter";

       // Assumes the selected node's grandparent is the media node and holds a MediaNode; the cast
       // to MediaNode below fails otherwise.
       DefaultMutableTreeNode node = (DefaultMutableTreeNode)editor.getRulesTree().getSelectionPath().getLastPathComponent();
       node = (DefaultMutableTreeNode)node.getParent();
       DefaultMutableTreeNode mediaNode = (DefaultMutableTreeNode)node.getParent();

       // The edit is opened before the style sheet changes and ended after the tree is updated, so
       // both belong to one named step.
       StyleSheetEdit edit = new StyleSheetEdit(editor, (String)getValue(NAME));
       // Add rule and get a CSSRule object
       styleRule = (CSSStyleRule)editor.getCSS().addRuleInMedia(fullSelectorStr+"{ }",((MediaNode)mediaNode.getUserObject()).getMediaName());

       // Update treemodel
       editor.getRulesTree().addStyleRule(styleRule, mediaNode);

       // Update editor
       editor.getRulesTree().selectRule(styleRule);
       edit.end();
    }


}
