/*
 * Opens two preferences dialogs through menu items of the running editor and works their widgets
 * on the event thread. The first test clicks editprefs and selects the Fallback grammars page. It
 * picks the page's first radio button, types the URI of a DTD written for the test and presses OK,
 * then reads the settings file from disk and expects that URI under the DTD key. The second opens
 * the document preferences of a freshly opened document, expects the per-document check box and
 * leaves with Cancel.
 */
package com.zalbenix.xmleditor.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.dialogs.panels.FallbackGrammarsPanel;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * Preferences from the running editor's menus (under Xvfb): Tools > Preferences shows the pages
 * the editor registers, and a setting changed there is in the settings file when the dialog
 * closes, where the next start reads it; Document > Document preferences shows the settings of
 * the document on screen.
 */
public class PreferencesDialogTest {

  /**
   * Property key the fallback DTD is saved under; the value read back must equal the URI string
   * exactly.
   */
  private static final String DTD_KEY = "fallback.grammars.dtd.grammar";

  @Test
  public void aChangedFallbackGrammarIsKeptInTheSettingsFile() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.later(new Runnable() {
      public void run() {
        // The click is posted with later so the test thread stays free to wait for the dialog
        // window.
        editor.getMenuManager().getMenuItem("editprefs").doClick();
      }
    });
    final PreferencesDialog dialog = (PreferencesDialog) RunningEditor.waitForWindow(PreferencesDialog.class);
    // toURI().toString() gives the file: URI string the settings file must hold.
    final String dtd = RunningEditor.write("fallback.dtd", "<!ELEMENT note (#PCDATA)>").toURI().toString();
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        dialog.selectPage("Fallback grammars");
        // The first radio button and first text field found in the page are the ones set.
        FallbackGrammarsPanel page =
          (FallbackGrammarsPanel) RunningEditor.find(dialog.getContentPane(), FallbackGrammarsPanel.class);
        ((JRadioButton) RunningEditor.find(page, JRadioButton.class)).setSelected(true);
        ((JTextField) RunningEditor.find(page, JTextField.class)).setText(dtd);
        RunningEditor.findButton(dialog.getContentPane(), "OK").doClick();
      }
    });
    RunningEditor.waitForEvents();
    // The dialog must be closed by OK before the file is read, and the value must already be
    // written by then.
    assertFalse(dialog.isShowing());

    Properties saved = new Properties();
    // Properties.load parses the key=value lines with their escapes; the stream is closed once
    // they are read.
    InputStream in = new FileInputStream(XmlEditorSettings.getPropertiesFile());
    saved.load(in);
    in.close();
    assertEquals(dtd, saved.getProperty(DTD_KEY));
  }

  @Test
  public void theDocumentPreferencesShowTheSettingsOfTheDocument() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.open("prefs.xml", "<note>Hello</note>");
    RunningEditor.later(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("opendocumentpreferences").doClick();
      }
    });
    // This is the PreferencesDialog of the dialogs package, not the configuration one the first
    // test waits for; full names keep the two apart.
    final com.zalbenix.xmleditor.dialogs.PreferencesDialog dialog =
      (com.zalbenix.xmleditor.dialogs.PreferencesDialog)
        RunningEditor.waitForWindow(com.zalbenix.xmleditor.dialogs.PreferencesDialog.class);
    final JCheckBox[] override = new JCheckBox[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        override[0] = (JCheckBox) RunningEditor.find(dialog.getContentPane(), JCheckBox.class);
      }
    });
    assertEquals("Settings of this document", override[0].getText());
    // Cancel must exist before it is clicked; after the click the dialog must no longer show.
    assertTrue(RunningEditor.findButton(dialog.getContentPane(), "Cancel") != null);
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(dialog.getContentPane(), "Cancel").doClick();
      }
    });
    RunningEditor.waitForEvents();
    assertFalse(dialog.isShowing());
  }
}
