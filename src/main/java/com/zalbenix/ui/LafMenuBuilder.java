package com.zalbenix.ui;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/**
 * Builds the look and feel menu of the editors: one radio item for every installed look and feel
 * the platform supports, the current one selected. Choosing an item switches the look and feel
 * (see LookAndFeelMenus.LookAndFeelAction), with the listener told before and after.
 */
public class LafMenuBuilder extends LookAndFeelMenus
{
    /**
     * The supported look and feels (UIManager.LookAndFeelInfo), found by initialize.
     */
    private Vector lookAndFeels;

    public LafMenuBuilder()
    {
    }

    /**
     * Finds the installed look and feels that the platform supports. Trying them takes a while,
     * so it is done once.
     */
    public void initialize()
    {
        lookAndFeels = new Vector();
        UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
        for (int i = 0; i < installed.length; i++) {
            if (isLookAndFeelSupported(installed[i].getClassName()))
                lookAndFeels.addElement(installed[i]);
        }
    }

    /**
     * Adds the items of the look and feels found by initialize to the menu. A switch updates the
     * component tree of the given component.
     */
    public void populateMenu(JMenu menu, Component component, LookAndFeelListener listener)
    {
        if (lookAndFeels == null)
            initialize();
        ButtonGroup group = new ButtonGroup();
        String current = UIManager.getLookAndFeel().getClass().getName();
        for (int i = 0; i < lookAndFeels.size(); i++) {
            UIManager.LookAndFeelInfo info = (UIManager.LookAndFeelInfo) lookAndFeels.elementAt(i);
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(info.getName());
            item.addActionListener(createAction(info.getClassName(), component, listener));
            item.setSelected(info.getClassName().equals(current));
            group.add(item);
            menu.add(item);
        }
    }

    /**
     * Finds the look and feels when not done yet and adds their items to the menu.
     */
    public void fillMenu(JMenu menu, Component component, LookAndFeelListener listener)
    {
        populateMenu(menu, component, listener);
    }
}
