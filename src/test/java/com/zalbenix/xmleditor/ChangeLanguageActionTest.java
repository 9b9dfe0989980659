package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;

/**
 * Tools > Language in the running editor (under Xvfb): it offers the languages whose
 * "XMLEditor_<language>.properties" bundle the program has (English only), and choosing one
 * makes it the editor's language and builds the menus again in it.
 */
public class ChangeLanguageActionTest {

  @Test
  public void englishIsOfferedAndChoosingItRebuildsTheMenus() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.later(new Runnable() {
      public void run() {
        editor.getMenuManager().getMenuItem("changelanguage").doClick();
      }
    });
    final JDialog dialog = (JDialog) RunningEditor.waitForWindow(JDialog.class);
    final JComboBox[] languages = new JComboBox[1];
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        languages[0] = (JComboBox) RunningEditor.find(dialog.getContentPane(), JComboBox.class);
      }
    });
    assertEquals("Select a language", dialog.getTitle());
    assertEquals(1, languages[0].getItemCount());
    assertEquals("English", languages[0].getItemAt(0));

    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(dialog.getContentPane(), "OK").doClick();
      }
    });
    RunningEditor.waitForEvents();
    assertFalse(dialog.isShowing());
    assertEquals("en", Locale.getDefault().getLanguage());
    assertEquals("File", ((JFrame) editor.getFrame()).getJMenuBar().getMenu(0).getText());
  }
}
