/*
 * Tests that ConfigurationHelper.addContext turns a plug-in's description into one
 * ConfigurationPage under a RootPageGroup. The description is a Properties object that lists item
 * names in "configuration.items", each with ".type", ".label", ".key", ".default" or ".action"
 * keys. The page's panel is built on the event thread and changed as a user would, then committed.
 * The test then reads the plug-in's Settings for the written values. An empty description adds no
 * page.
 */
package com.zalbenix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.zalbenix.utils.Settings;

/**
 * Builds a plug-in's configuration page from the description in its context.
 */
public class ConfigurationHelperTest {

    /**
     * Counts RunAction calls; it is static because the page knows the action only by its class
     * name, so the test never holds the instance.
     */
    static int runs;

    /**
     * The action an action item of the description names.
     */
    public static class RunAction extends AbstractAction {
        /**
         * Each click of the page's "Run now" button adds one.
         */
        public void actionPerformed(ActionEvent event) {
            runs++;
        }
    }

    @Test
    public void buildsThePluginPageFromItsDescription() throws Exception {
        Settings pluginSettings = new Settings();
        pluginSettings.setProperty("spell.on", "true");
        Properties description = new Properties();
        description.setProperty("configuration.page", "Spelling");
        // Page items follow this order: on, words, run. The type of "odd" is not one the helper
        // builds, so three items result.
        description.setProperty("configuration.items", "on words run odd");
        description.setProperty("on.type", "checkbox");
        description.setProperty("on.label", "Check spelling");
        description.setProperty("on.key", "spell.on");
        description.setProperty("words.type", "number");
        description.setProperty("words.key", "spell.words");
        // The settings have no "spell.words", so the number field shows this default.
        description.setProperty("words.default", "100");
        description.setProperty("run.type", "action");
        description.setProperty("run.label", "Run now");
        description.setProperty("run.action", "runspelling");
        // The action item names "runspelling", a further key whose value is the action's class
        // name.
        description.setProperty("runspelling", RunAction.class.getName());
        description.setProperty("odd.type", "slider");
        ConfigurationContext context = new ConfigurationContext(description, pluginSettings, null, Locale.ENGLISH, null);

        final RootPageGroup root = new RootPageGroup();
        ConfigurationHelper.addContext(root, context);
        assertEquals(1, root.getPageCount());
        final ConfigurationPage page = (ConfigurationPage) root.pageEnumeration().nextElement();
        assertEquals("Spelling", page.getLabel());
        // The unknown "slider" item is left out.
        assertEquals(3, page.items.items.size());

        final CheckBoxItem on = (CheckBoxItem) page.items.items.elementAt(0);
        final NumberItem words = (NumberItem) page.items.items.elementAt(1);
        final ActionItem run = (ActionItem) page.items.items.elementAt(2);
        // getPanel builds the Swing components that checkBox, component and button are read from,
        // so it runs first, on the event thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                page.getPanel();
            }
        });
        assertTrue(on.checkBox.isSelected());
        assertEquals("100", words.component.getText());
        assertEquals("Run now", run.button.getText());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                on.checkBox.doClick();
                words.component.setText("250");
                run.button.doClick();
                // commit writes into the plug-in settings. The click turned the checked box off,
                // so "spell.on" becomes "false" and the typed "250" is stored.
                page.commit();
            }
        });
        assertEquals(1, runs);
        assertEquals("false", pluginSettings.getPropertyAsString("spell.on"));
        assertEquals("250", pluginSettings.getPropertyAsString("spell.words"));
    }

    @Test
    public void aPluginWithoutItemsGetsNoPage() {
        RootPageGroup root = new RootPageGroup();
        ConfigurationHelper.addContext(root, new ConfigurationContext(new Properties(), new Settings(), null, Locale.ENGLISH, null));
        assertEquals(0, root.getPageCount());
    }
}
