/*
 * Builds, before each test, a PreferencesDialog on the event thread. Its RootPageGroup holds an
 * "Editor" page with a checkbox, a number and a colour item, plus a "Colours" sub-page, all
 * reading one Settings object through ItemSettings. The tests check that the page tree mirrors the
 * nesting and that edits only make the dialog dirty until OK writes them to the settings. They
 * also check that reset shows the stored values again and that the checkbox enables or disables
 * items added inside it. Swing calls go through invokeAndWait, so the asserts after them see the
 * finished state.
 */
package com.zalbenix.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.zalbenix.share.utils.PropertiesSource;
import com.zalbenix.share.utils.ResourcesSource;
import com.zalbenix.utils.Settings;

/**
 * Builds the preferences dialog's page tree from items over a settings object and changes the
 * items as a user would.
 */
public class PreferencesDialogTest {

    /**
     * The one settings object behind the item store and the Labels properties; values written on
     * OK show up here.
     */
    Settings settings;
    /**
     * Shared by the three items and the editor page; the sub-page gets its own ItemSettings over
     * the same settings.
     */
    ItemSettings store;
    CheckBoxItem checkBoxItem;
    NumberItem numberItem;
    ColorItem colorItem;
    ConfigurationPage editorPage;
    ConfigurationPage subPage;
    PreferencesDialog dialog;

    /**
     * Gives every key back as its label.
     */
    static class Labels implements ResourcesSource {
        /**
         * Returned as it is by getProperties; here it is the test's Settings.
         */
        PropertiesSource properties;

        Labels(PropertiesSource properties) {
            this.properties = properties;
        }

        public String getResourceAsString(Locale locale, String key) {
            return key;
        }

        public String getResourceAsString(String key) {
            return key;
        }

        public PropertiesSource getProperties() {
            return properties;
        }
    }

    @Before
    public void buildDialog() throws Exception {
        settings = new Settings();
        settings.setProperty("editor.tags", "false");
        settings.setProperty("editor.indent", "2");
        settings.setProperty("editor.color", "blue");
        // Labels echo their keys, so button texts equal keys, e.g. "preferences.okbutton".
        final ResourcesSource labels = new Labels(settings);
        store = new ItemSettings(settings);
        PreferenceValues values = new PreferenceValues(new Hashtable(), new Hashtable());
        ConfigurationContext context = new ConfigurationContext(new Properties(), settings, labels, Locale.ENGLISH, null);
        checkBoxItem = new CheckBoxItem("Show tags", "editor.tags", store, values);
        // Here the key comes before the label, the other way round from the checkbox and colour
        // items; the field shows "2", the value of "editor.indent".
        numberItem = new NumberItem("editor.indent", "Indent", 3, store, values);
        colorItem = new ColorItem("Tag colour", "editor.color", context, store, values);
        editorPage = new ConfigurationPage("Editor", "editor", store);
        editorPage.addItem(checkBoxItem);
        editorPage.addItem(numberItem);
        editorPage.addItem(colorItem);
        subPage = new ConfigurationPage("Colours", null, new ItemSettings(settings));
        editorPage.addPage("COLOURS_PAGE", subPage);
        final RootPageGroup root = new RootPageGroup();
        root.addPage("EDITOR_PAGE", editorPage);
        // The dialog is built and the "Editor" page selected by its label on the event thread; the
        // first test finds that page selected in the tree.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog = new PreferencesDialog(null, "Preferences", false, labels, null);
                dialog.setConfiguration(root);
                dialog.selectPage("Editor");
            }
        });
    }

    @After
    public void closeDialog() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dialog.dispose();
            }
        });
    }

    @Test
    public void treeHoldsThePagesAndTheItemsShowTheSettings() throws Exception {
        // The root has one child for the one top-level page; the sub-page hangs under the editor
        // node, not the root.
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) dialog.pagesTree.getModel().getRoot();
        assertEquals(1, rootNode.getChildCount());
        DefaultMutableTreeNode editorNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
        assertEquals(editorPage, editorNode.getUserObject());
        assertEquals(subPage, ((DefaultMutableTreeNode) editorNode.getChildAt(0)).getUserObject());
        assertEquals(editorPage, ((DefaultMutableTreeNode) dialog.pagesTree.getLastSelectedPathComponent()).getUserObject());
        // The selected page's panel is the first component of pagePanel.
        assertEquals(editorPage.getPanel(), dialog.pagePanel.getComponent(0));
        assertEquals("preferences.okbutton", dialog.ok_jbutton.getText());

        // Starting values come from the settings: "false", "2" and "blue".
        assertFalse(checkBoxItem.checkBox.isSelected());
        assertEquals("2", numberItem.component.getText());
        assertEquals("blue", colorItem.colorCombo.getSelectedItem());
        assertFalse(dialog.isDirty());
    }

    @Test
    public void changedItemsReachTheSettingsOnOk() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                checkBoxItem.checkBox.doClick();
                numberItem.component.setText("4");
                colorItem.colorCombo.setSelectedItem("red");
            }
        });
        // Nothing is stored before OK; the page is dirty.
        assertTrue(dialog.isDirty());
        // The settings keep the old values until OK.
        assertEquals("false", settings.getPropertyAsString("editor.tags"));
        assertEquals("2", settings.getPropertyAsString("editor.indent"));
        assertEquals("blue", settings.getPropertyAsString("editor.color"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // OK stores each changed item in the settings, clears the page's dirty flag and
                // hides the dialog.
                dialog.ok_jbutton.doClick();
            }
        });
        assertEquals("true", settings.getPropertyAsString("editor.tags"));
        assertEquals("4", settings.getPropertyAsString("editor.indent"));
        assertEquals("red", settings.getPropertyAsString("editor.color"));
        assertFalse(editorPage.isDirty());
        assertFalse(dialog.isVisible());
    }

    @Test
    public void resetShowsTheStoredValuesAgain() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                checkBoxItem.checkBox.doClick();
                numberItem.component.setText("7");
                // reset runs in the same event-thread task, before anything is committed, so the
                // settings never change.
                dialog.reset();
            }
        });
        assertFalse(dialog.isDirty());
        assertFalse(checkBoxItem.checkBox.isSelected());
        assertEquals("2", numberItem.component.getText());
        assertEquals("false", settings.getPropertyAsString("editor.tags"));
    }

    @Test
    public void uncheckingDisablesTheItemsInsideTheBox() throws Exception {
        // A key that the settings lack, kept in the shared store like the other items.
        final NumberItem inner = new NumberItem("editor.wrap", "Wrap at", 3, store, null);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                checkBoxItem.addItem(inner);
                // Loaded by hand because the item is added after the dialog was built.
                inner.loadValue();
                // "editor.tags" starts false, so this first click checks the box and enables the
                // inner item; the second click unchecks it and disables it, while the checkbox
                // stays enabled.
                checkBoxItem.checkBox.doClick();
            }
        });
        assertTrue(inner.component.isEnabled());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                checkBoxItem.checkBox.doClick();
            }
        });
        assertFalse(inner.component.isEnabled());
        assertTrue(checkBoxItem.checkBox.isEnabled());
    }
}
