package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.xmleditor.utils.MenuManager;

import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * Tools > Language in the running editor (under Xvfb): it offers the languages whose
 * "XMLEditor_<language>.properties" bundle the program has (English only), and choosing one
 * makes it the editor's language and builds the menus again in it, with the plug-ins' items, the
 * style sheets of the document in front and its view mode ticked.
 */
public class ChangeLanguageActionTest {

  @Test
  public void englishIsOfferedAndChoosingItRebuildsTheMenus() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    RunningEditor.write("a.css", "note { color: red }\n");
    RunningEditor.write("b.css", "note { color: blue }\n");
    RunningEditor.open("styled.xml", "<?xml-stylesheet type=\"text/css\" href=\"a.css\"?>\n"
        + "<?xml-stylesheet type=\"text/css\" href=\"b.css\"?>\n<note>Hi</note>\n");
    final JMenuItem plugInItem = new JMenuItem("Probe");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor.getMenuManager().addMenuItem(plugInItem, com.zalbenix.xmleditor.plugin.XMLEditor.ADD_TO_PLUGINMENU);
      }
    });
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
    JMenuBar bar = ((JFrame) editor.getFrame()).getJMenuBar();
    assertEquals("File", bar.getMenu(0).getText());
    // the plug-in's item is in the new bar's plug-in menu
    assertSame(bar, ((JPopupMenu) plugInItem.getParent()).getInvoker().getParent());
    MenuManager menus = editor.getMenuManager();
    assertEquals(2, ((JMenu) menus.getMenuItems().get("stylesheet")).getItemCount());
    assertTrue(menus.getButtonGroup("ViewMode").getSelection() != null);
  }
}
