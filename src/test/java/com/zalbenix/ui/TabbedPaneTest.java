/*
 * Adds two closable tabs and checks the document count, the last index and the selection. It also
 * checks that setTitleAt renames both the tab and the label in its header panel, and that closing
 * tab 0 shifts the renamed tab to index 0.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The document tabs of the CSS editor.
 */
public class TabbedPaneTest {

    @Test
    public void closableTabsKeepTheirTitleInTheHeader() {
        TabbedPane tabs = new TabbedPane();
        tabs.addClosableTab("a.css", new CloseTabButton("x"), new JPanel());
        tabs.addClosableTab("b.css", new CloseTabButton("x"), new JPanel());
        assertEquals(2, tabs.getDocumentCount());
        assertEquals(1, tabs.getLastTabIndex());
        tabs.selectTab(1);
        assertEquals(1, tabs.getSelectedTab());
        tabs.setTitleAt(1, "c.css");
        assertEquals("c.css", tabs.getTabTitle(1));
        // The tab component is a panel whose first child is expected to be the JLabel showing the
        // title.
        JPanel header = (JPanel) tabs.getTabComponentAt(1);
        assertEquals("c.css", ((JLabel) header.getComponent(0)).getText());
        tabs.closeTab(0);
        assertEquals(1, tabs.getDocumentCount());
        assertEquals("c.css", tabs.getTabTitle(0));
    }
}
