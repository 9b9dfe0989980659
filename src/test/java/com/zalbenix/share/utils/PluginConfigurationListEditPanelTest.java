/*
 * Checks that a plug-in's list panel has no component until a UIFactory instance is installed.
 * After that, the panel gets the editor that the factory's createRealListEditPanel builds from it,
 * and that editor carries over the items set earlier.
 */
package com.zalbenix.share.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.zalbenix.ui.UiListEditPanel;

/**
 * A plug-in's list gets the list editor of the factory the application installed, as
 * PluginManager installs it.
 */
public class PluginConfigurationListEditPanelTest {

    @After
    public void removeFactory() {
        // Clears the shared factory after each test, so the instance installed here does not reach
        // other tests.
        UIFactory.setInstance(null);
    }

    @Test
    public void theInstalledFactoryBuildsTheEditorOfThePluginList() throws Exception {
        final PluginConfigurationListEditPanel list = new PluginConfigurationListEditPanel("Dictionaries", "Add", "Edit", "Delete");
        Vector words = new Vector();
        words.addElement("en.dic");
        words.addElement("de.dic");
        list.setItems(words);
        // Without a factory there is no editor, and the items stay with the plug-in's panel.
        assertNull(list.getComponent());
        assertEquals(words, list.getItems());

        // The anonymous factory returns a UiListEditPanel built from the source panel it is given.
        UIFactory.setInstance(new UIFactory() {
            protected ListEditPanel createRealListEditPanel(PluginConfigurationListEditPanel source) {
                return new UiListEditPanel(source);
            }
        });
        final JComponent[] component = new JComponent[1];
        // The component is fetched on the event thread because a Swing component is built.
        // invokeAndWait blocks until that is done, so component[0] is set by the time the
        // assertions run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                component[0] = list.getComponent();
            }
        });
        assertTrue(component[0] instanceof UiListEditPanel);
        UiListEditPanel editor = (UiListEditPanel) component[0];
        // The editor shows the same items, and the plug-in's panel still returns them too.
        assertEquals(words, editor.getItems());
        assertEquals(words, list.getItems());
    }
}
