package com.zalbenix.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * The document tabs of an editor, one per open document. A tab added with addClosableTab shows
 * its title with a close button.
 */
public class TabbedPane extends JTabbedPane {

    /**
     * Adds a tab for component whose header shows title and closeButton.
     */
    public void addClosableTab(String title, JButton closeButton, Component component) {
        addTab(title, component);
        JPanel header = new JPanel(new BorderLayout(4, 0));
        header.setOpaque(false);
        JLabel label = new JLabel(title);
        header.add(label, BorderLayout.CENTER);
        header.add(closeButton, BorderLayout.EAST);
        header.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        setTabComponentAt(getTabCount() - 1, header);
    }

    /**
     * Also shows the new title in the header of a closable tab.
     */
    public void setTitleAt(int index, String title) {
        super.setTitleAt(index, title);
        Component header = getTabComponentAt(index);
        if (header instanceof JPanel) {
            Component label = ((JPanel) header).getComponent(0);
            if (label instanceof JLabel) {
                ((JLabel) label).setText(title);
            }
        }
    }

    /**
     * Tells listener when another tab is selected.
     */
    public void addTabChangeListener(ChangeListener listener) {
        addChangeListener(listener);
    }

    /**
     * Returns the index of the selected tab, -1 when there is none.
     */
    public int getSelectedTab() {
        return getSelectedIndex();
    }

    /**
     * Same as getSelectedTab.
     */
    public int getCurrentTabIndex() {
        return getSelectedIndex();
    }

    /**
     * Returns the index of the last tab, -1 when there is none.
     */
    public int getLastTabIndex() {
        return getTabCount() - 1;
    }

    /**
     * Returns the number of documents (tabs).
     */
    public int getDocumentCount() {
        return getTabCount();
    }

    /**
     * Returns the title of tab index.
     */
    public String getTabTitle(int index) {
        return getTitleAt(index);
    }

    /**
     * Selects tab index.
     */
    public void selectTab(int index) {
        setSelectedIndex(index);
    }

    /**
     * Removes tab index.
     */
    public void closeTab(int index) {
        removeTabAt(index);
    }

    /**
     * Same as closeTab.
     */
    public void removeTab(int index) {
        removeTabAt(index);
    }
}
