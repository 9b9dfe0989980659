/*
 * Fills a menu with radio items for the look and feels and checks that clicking an item other than
 * Metal switches the look and feel between the beforeLAFAction and afterLAFAction calls. Metal is
 * set before the test and restored after it, because the UIManager setting is shared by the whole
 * JVM.
 */
package com.zalbenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.After;
import org.junit.Test;

/**
 * The look and feel menu of the editors' View menu.
 */
public class LafMenuBuilderTest {

    @After
    public void restoreMetal() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
    }

    @Test
    public void choosingAnItemSwitchesTheLookAndFeelBetweenTheListenerCalls() throws Exception {
        UIManager.setLookAndFeel(new MetalLookAndFeel());
        // Records the current look and feel's name at each listener call, so the order and timing
        // of the switch can be checked.
        final Vector calls = new Vector();
        LookAndFeelListener listener = new LookAndFeelListener() {
            public void beforeLAFAction() {
                calls.addElement("before " + UIManager.getLookAndFeel().getName());
            }
            public void afterLAFAction() {
                calls.addElement("after " + UIManager.getLookAndFeel().getName());
            }
        };
        JMenu menu = new JMenu("Look and feel");
        new LafMenuBuilder().fillMenu(menu, new JLabel(), listener);

        // At least two items are needed, so that one other than Metal exists.
        assertTrue(menu.getItemCount() >= 2);
        JRadioButtonMenuItem metal = null;
        JRadioButtonMenuItem other = null;
        for (int i = 0; i < menu.getItemCount(); i++) {
            JRadioButtonMenuItem item = (JRadioButtonMenuItem) menu.getItem(i);
            if (item.getText().equals("Metal"))
                metal = item;
            else if (other == null)
                other = item;
        }
        assertTrue("the current look and feel is selected", metal.isSelected());

        other.doClick();
        assertEquals(2, calls.size());
        assertEquals("before Metal", calls.elementAt(0));
        // The after call already sees the new look and feel, whose name must match the text of the
        // clicked item.
        assertEquals("after " + other.getText(), calls.elementAt(1));
    }
}
