/*
 * Edits the content property of the current declaration as an ordered list of items, each filled
 * in through a tabbed dialog. The list panel calls back into createItems, editItem and
 * applyChanges. applyChanges joins the list into one space-separated string with joinItems, then
 * writes or removes the property. update rebuilds the list from the stored value. Every add and
 * edit goes through createDialog, so a subclass changes the dialog by overriding that one method.
 */
package com.zalbenix.csseditor.panel.simplepanel;

import com.zalbenix.css.CssFontUtils;
import com.zalbenix.csseditor.CSSEditor;
import com.zalbenix.csseditor.dialogs.ContentPropertyDialog;
import com.zalbenix.csseditor.panel.DefaultSimplePanel;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.share.css.CSS2Property;
import com.zalbenix.share.css.Value;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JTabbedPane;

/**
 * Used for the page content property.
 */

public class ContentSimplePanel extends DefaultSimplePanel {
    /**
     * Created once in the constructor. joinItems, update and clearItems all work on its list
     * model.
     */
    JListPanel listPanel;

    public ContentSimplePanel(CSSEditor owner, String name) {
        super(owner, name);

        setLayout(new BorderLayout());
        listPanel = createListPanel(name);

        add(listPanel, BorderLayout.CENTER);
    }

    /**
     * dialog box is used by all buttons
     */
    protected ContentPropertyDialog createDialog() {
        return new TreeContentItemDialog(owner);
    }

    protected JListPanel createListPanel(String name) {
        JListPanel listPanel = new JListPanel(owner, name) {
            // A null result, when the dialog yields no content, tells the list panel to add
            // nothing.
            protected Object[] createItems() {
                ContentPropertyDialog dialog = createDialog();
                dialog.show();

                // Get user input
                ContentItem contentItem = dialog.getContent();

                if (contentItem == null) {
                    return null;
                }

                return new Object[] { contentItem };
            }

            protected Object[] editItem(Object item) {
                // Items that are not a ContentItem are left unchanged by returning null.
                if (!(item instanceof ContentItem)) {
                    return null;
                }

                // Prompt user for settings and modify ContentItem object
                ContentPropertyDialog dialog = createDialog();
                dialog.loadContent((ContentItem) item);
                dialog.show();
                ContentItem contentItem = dialog.getContent();

                if (contentItem == null) {
                    return null;
                }
                return new Object[] { contentItem };
            }

            // Any exception while building or writing the value turns the list red, and a
            // successful run sets it back to white. Nothing is written unless the owner reports
            // isNotUpdate(). An empty joined string removes the property instead of setting it.
            protected void applyChanges() {
                CSS2Property property = null;
                String content;
                try {
                    property = CssFontUtils.getProperty(getName());
                    content = joinItems();

                    if (owner.isNotUpdate()) {
                        // set properties
                        if (content.length() == 0) {
                            // If empty, remove property
                            owner.getCSS().removeAttribute(property, owner.getCurrentDeclaration());
                        } else {
                            // Else set
                            owner.getCSS().setAttribute(property, content, owner
                                .getCurrentDeclaration());
                        }
                    }
                } catch (Exception e) {
                    this.getList().setBackground(Color.red);
                    this.getList().repaint();
                    return;
                }
                
                this.getList().setBackground(Color.white);
            }
        };

        listPanel.getList().setCellRenderer(
            new ContentItem.ContentItemContainerRenderer(listPanel.getList()));
        return listPanel;
    }

    /**
     * Joins each item's toCssString with single spaces in list order; for example, items a and b
     * give "a b". An empty list gives an empty string, which applyChanges treats as removal.
     */
    protected String joinItems() {
        StringBuffer content = new StringBuffer();

        DefaultListModel model = listPanel.getDLM();

        for (int i = 0; i < model.size(); i++) {
            if (i > 0) {
                content.append(" ");
            }
            content.append(((ContentItem) model.getElementAt(i)).toCssString());
        }

        return content.toString();
    }

    /**
     * Clears the list, then adds one ContentItem per element of the stored value, in the same
     * order. If there is no declaration or stylesheet, the list is left as it was.
     */
    public void update() {
        if (owner.getCurrentDeclaration() == null) {
            return;
        }

        if (owner.getCSS() == null) {
            return;
        }
        
        clearItems();

        CSS2Property property = CssFontUtils.getProperty(getName());

        Value value = owner.getCSS().getAttribute(property, owner.getCurrentDeclaration());

        if (value != null && value.getValueAsVector() != null) {
            Vector contentItem = value.getValueAsVector();

            DefaultListModel listModel = listPanel.getDLM();

            Object nextElement = contentItem.elementAt(0);

            for (int i = 0; i < contentItem.size(); i++) {
                Object content = contentItem.elementAt(i);
                ContentItem newItem = new ContentItem();
                ContentItem.fillFromValue(content, newItem);

                listModel.addElement(newItem);
            }
        }
    }

    protected void clearItems() {
        listPanel.getDLM().removeAllElements();
    }

    public void setEnabled(boolean enabled) {
        listPanel.setEnabled(enabled);
    }

    public void changeLocale() {
        listPanel.changeLocale();
    }

    /**
     * Dialog with string, attribute, URI and function tabs.
     */
    public class TreeContentItemDialog extends ContentPropertyDialog {
        public TreeContentItemDialog(CSSEditor owner) {
            super(owner);
        }

        protected void addTabs(JTabbedPane pane) {
            pane.addTab(Resources.getResourceString("CONTENT_STRING_BTT"), createIdentifierPanel());
            pane.addTab(Resources.getResourceString("CONTENT_ATTR_BTT"), createValuePanel());
            pane.addTab(Resources.getResourceString("CONTENT_URI_BTT"), createUrlPanel());
            pane.addTab(Resources.getResourceString("CONTENT_FUNCTION_BTT"), createFunctionPanel());
        }

        /**
         * Pane order is string, attribute, URI, function, but the index the dialog works with has
         * 1 and 2 swapped. For example, the attribute tab at pane 1 returns 2, and the URI tab at
         * pane 2 returns 1. Any other pane index returns -1.
         */
        protected int findTabIndex(JTabbedPane pane) {
            switch (pane.getSelectedIndex()) {
                case 0:
                    return 0;
                case 1:
                    return 2;
                case 2:
                    return 1;
                case 3:
                    return 3;
            }

            // just incase
            return -1;
        }

        /**
         * Inverse of findTabIndex: 1 selects the URI tab at pane 2, and 2 selects the attribute
         * tab at pane 1. Values outside 0 to 3 leave the current selection unchanged.
         */
        protected void selectTab(JTabbedPane pane, int i) {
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
            }
        }
    }
}
