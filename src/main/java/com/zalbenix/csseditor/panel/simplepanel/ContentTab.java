/*
 * A variant of the content panel that opens a larger dialog, adding quotes and counter tabs and
 * showing the function tab only when the editor mode is 256. It loads items only when the current
 * rule's selector contains :before or :after. For any other rule it disables the panel and empties
 * the list before the inherited update is reached.
 */
package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ContentPropertyDialog;
import com.zalbenix.csseditor.utils.Resources;

import javax.swing.JTabbedPane;

import org.w3c.dom.css.CSSStyleRule;

/**
 * Used for the page content property.
 */
public class ContentTab extends ContentSimplePanel {
    public ContentTab(CSSEditor owner, String name) {
        super(owner, name);
    }

    protected ContentPropertyDialog createDialog() {
        // Every add and edit in the inherited list panel opens this dialog instead of the base
        // one.
        return new ExtendedContentItemDialog(owner);
    }

    /**
     * Dialog that adds quotes and counter tabs; the function tab only in mode 256.
     */
    public class ExtendedContentItemDialog extends ContentPropertyDialog {
        public ExtendedContentItemDialog(CSSEditor owner) {
            super(owner);
        }

        protected void addTabs(JTabbedPane pane) {
            pane.addTab(Resources.getResourceString("CONTENT_STRING_BTT"), createIdentifierPanel());
            pane.addTab(Resources.getResourceString("CONTENT_ATTR_BTT"), createValuePanel());
            pane.addTab(Resources.getResourceString("CONTENT_URI_BTT"), createUrlPanel());

            if (CSSEditor.getMode() == 256) {
                pane.addTab(Resources.getResourceString("CONTENT_FUNCTION_BTT"), createFunctionPanel());
            }

            pane.addTab(Resources.getResourceString("CONTENT_QUOTES_BTT"), createListStylePanel());
            pane.addTab(Resources.getResourceString("CONTENT_COUNTER_BTT"), createListTypePanel());
        }

        /**
         * Maps a pane position to the dialog's index, with 1 and 2 swapped as in the base dialog.
         * Without mode 256 there is no function tab, so panes 3 and 4 map to 4 and 5, and 3 is
         * never returned. For example, the counter tab is pane 4 and returns 5.
         */
        protected int findTabIndex(JTabbedPane pane) {
            if (CSSEditor.getMode() == 256) {
                switch (pane.getSelectedIndex()) {
                    case 0:
                        return 0;
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                    case 5:
                        return 5;
                }
            } else {

                switch (pane.getSelectedIndex()) {
                    case 0:
                        return 0;
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                    case 3:
                        return 4;
                    case 4:
                        return 5;
                }
            }

            // just incase
            return -1;
        }

        /**
         * Inverse of findTabIndex; 5 and 6 both select the counter tab. Without mode 256, index 3
         * matches no case and leaves the current tab selected.
         */
        protected void selectTab(JTabbedPane pane, int i) {
            if (CSSEditor.getMode() == 256) {
                switch (i) {
                    case 0:
                        pane.setSelectedIndex(0); 
                        break;
                    case 1:
                        pane.setSelectedIndex(2); 
                        break;
                    case 2:
                        pane.setSelectedIndex(1); 
                        break;
                    case 3:
                        pane.setSelectedIndex(3); 
                        break;
                    case 4:
                        pane.setSelectedIndex(4); 
                        break;
                    case 5:
                    case 6:
                        pane.setSelectedIndex(5); 
                        break;
                }
            } else {

                switch (i) {
                    case 0:
                        pane.setSelectedIndex(0); 
                        break;
                    case 1:
                        pane.setSelectedIndex(2); 
                        break;
                    case 2:
                        pane.setSelectedIndex(1); 
                        break;
                    case 4:
                        pane.setSelectedIndex(3); 
                        break;
                    case 5:
                    case 6:
                        pane.setSelectedIndex(4); 
                        break;
                }
            }
        }
    }

    /**
     * Whether the rule's selector targets :before or :after.
     */
    private boolean hasPseudoElement(CSSStyleRule rule) {
        // A plain substring test on the selector text, so a:before, a::after and a:hover:before
        // all count.
        String selectorText = rule.getSelectorText();

        if (selectorText.indexOf(":before") != -1 || selectorText.indexOf(":after") != -1) {
            return true;
        }

        return false;
    }

    /**
     * Casts the declaration's parent rule to CSSStyleRule before testing it. On the pseudo-element
     * path only the list is refilled; the enabled state is not changed here.
     */
    public void update() {
        if (owner.getCurrentDeclaration() == null) {
            return;
        }

        if (owner.getCSS() == null) {
            return;
        }

        if (hasPseudoElement((CSSStyleRule) owner.getCurrentDeclaration().getParentRule()) == false) {
            // For a rule without :before or :after, the list ends up empty and cannot be edited.
            setEnabled(false);
            clearItems();
            return;
        }

        // Load content normally
        super.update();
    }
}
