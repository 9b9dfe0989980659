/*
 * Builds the smallest EditorOperationsBase subclass, whose constructor places an EditorCore over
 * itself in the inherited core field. Through it the test checks that flags, integer values and
 * space-separated name lists read back and raise property change events. It also checks that they
 * appear in the written output.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

/**
 * Settings kept through EditorOperationsBase, as the document settings keep them.
 */
public class EditorCoreTest {

    static class Settings extends EditorOperationsBase {
        Settings() {
            core = new EditorCore(this);
        }
    }

    @Test
    public void keepsFlagsNumbersAndNames() throws Exception {
        Settings settings = new Settings();
        final Vector changes = new Vector();
        settings.addPropertyListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                changes.addElement(e.getPropertyName());
            }
        });
        settings.setFlag("passive", true);
        settings.setValue("width", new Integer(640));
        settings.setValue("files", "a.xml");
        assertTrue(settings.isSet("passive"));
        // A value set with setValue is not a flag, and a key that is unknown or removed reads as
        // index 0.
        assertFalse(settings.isSet("width"));
        assertEquals(640, settings.getIndex("width"));
        assertEquals(0, settings.getIndex("missing"));
        assertEquals("a.xml", settings.getName("files"));
        // Inserts b.xml and ab.xml after a.xml in the files list, giving "a.xml b.xml ab.xml".
        settings.insertItems("files", "a.xml", "after", new String[] { "b.xml", "ab.xml" });
        assertEquals("a.xml b.xml ab.xml", settings.getName("files"));
        assertEquals(2, settings.getNames("files", "a", null).length);
        settings.removeItem("width");
        assertEquals(0, settings.getIndex("width"));
        // Each change raises one event: passive from setFlag, width and files from the two
        // setValue calls, files from insertItems and width from removeItem.
        assertEquals("passive width files files width", join(changes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        settings.writeTo(out, "UTF-8");
        assertTrue(out.toString("UTF-8").indexOf("passive=\"true\"") >= 0);
    }

    private static String join(Vector v) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < v.size(); i++) {
            text.append(v.elementAt(i)).append(' ');
        }
        // trim drops the blank appended after the last name.
        return text.toString().trim();
    }
}
