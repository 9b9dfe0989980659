/*
 * Checks Settings through the subclass EditorSettings, whose processProperties declares typed
 * defaults with the init methods. The tests cover defaults when nothing is stored, and stored
 * values read from an ini file that win over those defaults and get converted. They also cover
 * fallbacks for missing or unparsable keys, saving and reloading, loading from a stream, and a
 * missing file. The two listener kinds are checked too: a PropertiesListener gets a SAVING event
 * whose changes still reach the saved file, and a PropertyChangeListener gets one event per real
 * change.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Settings: typed values with defaults (as XmlEditorSettings sets them up in processProperties),
 * load and save of the settings file, and the listeners.
 */
public class SettingsTest {

    /**
     * A fresh folder for each test, so each test's writeIni can create editor.ini without finding
     * an earlier one there.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Settings with defaults, the way the editors' settings classes define them. */
    static class EditorSettings extends Settings {
        /**
         * The tests expect both defaultProperties and loadProperties to end in these values: a
         * stored value where there is one, and otherwise the default given here.
         */
        protected void processProperties() {
            initString("title", "untitled");
            initInt("width", 500);
            // threshold reads its raw stored string from the properties field and passes it in,
            // and a value that is not a number, such as abc, falls back to 10.
            initInt("threshold", this.properties.getString("threshold"), 10);
            initBoolean("autosave", Settings.FALSE);
            initBoolean("tree_visible", Settings.TRUE);
        }
    }

    /**
     * Writes the text as ISO-8859-1 bytes, one byte per character of these ASCII ini lines.
     */
    private File writeIni(String text) throws IOException {
        File file = folder.newFile("editor.ini");
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        return file;
    }

    @Test
    public void defaultsApplyWhenNothingIsStored() {
        EditorSettings settings = new EditorSettings();
        // The settings are filled from processProperties alone, and no file is read.
        settings.defaultProperties();

        assertEquals("untitled", settings.getPropertyAsString("title"));
        assertEquals(500, settings.getPropertyAsInt("width"));
        assertEquals(10, settings.getPropertyAsInt("threshold"));
        assertFalse(settings.getPropertyAsBoolean("autosave"));
        assertTrue(settings.getPropertyAsBoolean("tree_visible"));
        // the defaults are kept typed
        assertEquals(Integer.valueOf(500), settings.getProperty("width"));
        assertEquals(Boolean.TRUE, settings.getProperty("tree_visible"));
    }

    @Test
    public void storedValuesWinAndAreTyped() throws IOException {
        // Each stored value tests a different conversion: a plain string, a number, a non-number,
        // TRUE in upper case, and no.
        File ini = writeIni("title=Report\nwidth=640\nthreshold=abc\nautosave=TRUE\ntree_visible=no\n");
        EditorSettings settings = new EditorSettings();
        settings.loadProperties(ini.getPath());

        assertEquals("Report", settings.getPropertyAsString("title"));
        assertEquals(Integer.valueOf(640), settings.getProperty("width"));
        // a stored value that is no number gives the default
        assertEquals(10, settings.getPropertyAsInt("threshold"));
        // "true" in any case is true, any other text false
        assertTrue(settings.getPropertyAsBoolean("autosave"));
        // no is not true, so tree_visible reads false although its default is true.
        assertFalse(settings.getPropertyAsBoolean("tree_visible"));
    }

    @Test
    public void missingKeysGiveNullZeroFalseOrTheGivenDefault() {
        Settings settings = new Settings();
        // Without a given default, a missing key gives null, 0 or false, and with one it gives
        // that value.
        assertNull(settings.getPropertyAsString("none"));
        assertEquals("dflt", settings.getPropertyAsString("none", "dflt"));
        assertEquals(0, settings.getPropertyAsInt("none"));
        assertEquals(-1, settings.getPropertyAsInt("none", -1));
        assertFalse(settings.getPropertyAsBoolean("none"));
        assertTrue(settings.getPropertyAsBoolean("none", true));

        // x12 cannot be parsed as an int, so the given default 7 comes back.
        settings.setProperty("count", "x12");
        assertEquals(7, settings.getPropertyAsInt("count", 7));
        // A stored false wins over the default true passed to the getter.
        settings.setBooleanProperty("flag", false);
        assertFalse(settings.getPropertyAsBoolean("flag", true));
    }

    @Test
    public void setValueAndGetIndexWorkOnNumbers() {
        Settings settings = new Settings();
        // An Integer stored with setValue reads back as the int 420 from getIndex, and an int
        // stored with setProperty reads back as the string 300.
        settings.setValue("opendiag.width", Integer.valueOf(420));
        assertEquals(420, settings.getIndex("opendiag.width"));
        settings.setProperty("opendiag.height", 300);
        assertEquals("300", settings.getPropertyAsString("opendiag.height"));
    }

    @Test
    public void saveAndLoadRoundTrip() throws IOException {
        EditorSettings settings = new EditorSettings();
        settings.defaultProperties();
        // title, width and autosave overwrite their defaults. xmleditor.language is not declared
        // in processProperties, yet it still survives the round trip.
        settings.setProperty("title", "Round trip");
        settings.setProperty("width", Integer.valueOf(777));
        settings.setBooleanProperty("autosave", true);
        settings.setProperty("xmleditor.language", "de");

        File ini = new File(folder.getRoot(), "saved.ini");
        settings.saveProperties(ini.getPath(), "XML Editor");

        // the file is a plain properties file with the header as comment
        Properties raw = new Properties();
        FileInputStream in = new FileInputStream(ini);
        raw.load(in);
        in.close();
        // Read back with java.util.Properties, the values were written as plain strings: 777 and a
        // lower-case true.
        assertEquals("777", raw.getProperty("width"));
        assertEquals("true", raw.getProperty("autosave"));

        EditorSettings loaded = new EditorSettings();
        loaded.loadProperties(ini.getPath());
        assertEquals("Round trip", loaded.getPropertyAsString("title"));
        assertEquals(777, loaded.getPropertyAsInt("width"));
        assertTrue(loaded.getPropertyAsBoolean("autosave"));
        // tree_visible reads true whether it was saved or came from the default on loading.
        assertTrue(loaded.getPropertyAsBoolean("tree_visible"));
        assertEquals("de", loaded.getPropertyAsString("xmleditor.language"));
    }

    @Test
    public void loadingFromAStreamReplacesTheValues() throws IOException {
        EditorSettings settings = new EditorSettings();
        // stale is set before loading and is gone afterwards, so loading replaces the stored
        // values rather than merging with them. title still comes from the default.
        settings.setProperty("stale", "yes");
        settings.loadProperties(new FileInputStream(writeIni("width=321\n")));
        assertNull(settings.getPropertyAsString("stale"));
        assertEquals(321, settings.getPropertyAsInt("width"));
        assertEquals("untitled", settings.getPropertyAsString("title"));
    }

    @Test
    public void aMissingFileIsReported() throws IOException {
        EditorSettings settings = new EditorSettings();
        try {
            // Loading by path reports an absent file with FileNotFoundException rather than
            // falling back to the defaults.
            settings.loadProperties(new File(folder.getRoot(), "absent.ini").getPath());
            fail("a missing settings file must be reported");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void listenersStoreTheirValuesBeforeSaving() throws IOException {
        final EditorSettings settings = new EditorSettings();
        settings.defaultProperties();
        final Vector types = new Vector();
        // The listener records each event type it sees, and on SAVING it stores height, a key the
        // defaults do not declare.
        settings.addPropertiesActionListener(new PropertiesListener() {
            public void propertiesAction(PropertiesEvent e) {
                types.addElement(Integer.valueOf(e.getEventType()));
                if (e.getEventType() == PropertiesEvent.SAVING)
                    settings.setProperty("height", "480");
            }
        });
        File ini = new File(folder.getRoot(), "listeners.ini");
        // The header passed here is null.
        settings.saveProperties(ini.getPath(), null);
        // SAVING is the last event seen, and the loaded copy's height of 480 shows that the value
        // set during that event went into the file.
        assertEquals(Integer.valueOf(PropertiesEvent.SAVING), types.lastElement());

        EditorSettings loaded = new EditorSettings();
        loaded.loadProperties(ini.getPath());
        assertEquals(480, loaded.getPropertyAsInt("height"));
    }

    @Test
    public void changesAreSentToPropertyChangeListeners() {
        Settings settings = new Settings();
        final Vector events = new Vector();
        settings.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                events.addElement(e);
            }
        });
        // Setting 5 where nothing was stored sends an event with a null old value, and setting an
        // equal value again sends none. Removing the key sends an event with a null new value, so
        // there are two events in all.
        settings.setProperty("autosave_time", Integer.valueOf(5));
        settings.setProperty("autosave_time", Integer.valueOf(5));   // no change, no event
        settings.removeProperty("autosave_time");

        assertEquals(2, events.size());
        PropertyChangeEvent first = (PropertyChangeEvent) events.elementAt(0);
        assertEquals("autosave_time", first.getPropertyName());
        assertNull(first.getOldValue());
        assertEquals(Integer.valueOf(5), first.getNewValue());
        PropertyChangeEvent second = (PropertyChangeEvent) events.elementAt(1);
        assertNull(second.getNewValue());
        assertNull(settings.getProperty("autosave_time"));
    }
}
