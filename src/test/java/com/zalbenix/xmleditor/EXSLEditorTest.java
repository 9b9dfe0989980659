/*
 * Each test writes a DTD and an .exsl style naming it to the temporary folder, opens the style in
 * a new EXSLEditor on the event thread, adds elements from the DTD's list, sets their style with
 * the buttons and fields of the tabs and saves through the editor's "saveaction". The file is then
 * read back with XMLutils.loadEXSL and the matching rule's attributes are checked. The editor and
 * style fields carry the open editor and file between the helpers, so openAndAddChapter, or the
 * same steps, must run before textBefore, select or save.
 */
package com.zalbenix.xmleditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ibm.xml.parser.TXElement;
import com.zalbenix.xmleditor.model.EXSL;
import com.zalbenix.xmleditor.utils.XMLutils;

import java.awt.Container;
import java.io.File;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * The EXSL editor (under Xvfb) on a style for a small DTD: an element added from the DTD's list
 * and given a style in its tabs is written by File > Save and read back; one deleted and saved
 * is gone from the file.
 */
public class EXSLEditorTest {

  /**
   * Three elements, so selecting indices 0 to 2 of the editor's DTD list adds all of them.
   */
  private static final String DTD = "<!ELEMENT book (title, chapter+)>\n"
    + "<!ELEMENT title (#PCDATA)>\n<!ELEMENT chapter (title)>\n";

  /**
   * Set inside event-thread tasks and read by the test thread afterwards; invokeAndWait orders the
   * write before the read.
   */
  private EXSLEditor editor;

  private File style;

  /**
   * Opens a style for the DTD holding no rule yet, adds the chapter element and selects it.
   */
  private void openAndAddChapter(String name) throws Exception {
    File dtd = RunningEditor.write(name + ".dtd", DTD);
    // The processing instruction names the DTD by its path, and the empty stylesheet element means
    // the style holds no rule yet.
    style = RunningEditor.write(name + ".exsl", "<?zalbenix-dtd file=\"" + dtd.getPath()
                                + "\"?>\n<exsl:stylesheet/>\n");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor = new EXSLEditor(null, false);
        editor.load(style.getPath());
        editor.list_total_list.setSelectedValue("chapter", false);
        // Moves the elements selected in the DTD list into the added list; with chapter alone, it
        // is row 0 there.
        editor.addItemsFromDialog();
        ((JList) RunningEditor.find(editor.getContentPane(), JList.class)).setSelectedIndex(0);
      }
    });
  }

  private JTextField textBefore() {
    JTabbedPane tabs = (JTabbedPane) RunningEditor.find(editor.getContentPane(), JTabbedPane.class);
    // Looks up the Text tab by its title and takes the first text field found in it.
    return (JTextField) RunningEditor.find((Container) tabs.getComponentAt(tabs.indexOfTab("Text")),
                                           JTextField.class);
  }

  private void save() throws Exception {
    // invokeAndWait returns only after the save action has run, so the test can read the file
    // right after.
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        ((javax.swing.Action) editor.commands.get("saveaction")).actionPerformed(null);
      }
    });
  }

  @Test
  public void aStyleSetIsSavedAndShownAgain() throws Exception {
    openAndAddChapter("styled");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        RunningEditor.findButton(editor.getContentPane(), "Block").doClick();
        RunningEditor.findButton(editor.getContentPane(), "Bold").doClick();
        RunningEditor.findButton(editor.getContentPane(), "Text").doClick();
        textBefore().setText("Chapter: ");
      }
    });
    save();

    // Read back with XMLutils, apart from the editor, so only what reached the file counts.
    EXSL read = XMLutils.loadEXSL(style.getPath());
    TXElement chapter = read.getMatch("chapter");
    assertEquals("block", chapter.getAttribute("type"));
    assertEquals("bold", chapter.getAttribute("font-weight"));
    assertEquals("Chapter: ", chapter.getAttribute("text-before"));
    // Both files were written to the same folder, so the DTD path read back is styled.dtd beside
    // the style.
    assertEquals(new File(style.getParentFile(), "styled.dtd").getPath(), read.dtdname);

    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // Loading again replaces the editor's state with the file's; an assertion failing here
        // reaches the test wrapped by invokeAndWait.
        editor.load(style.getPath());
        ((JList) RunningEditor.find(editor.getContentPane(), JList.class)).setSelectedIndex(0);
        assertEquals("Chapter: ", textBefore().getText());
        editor.dispose();
      }
    });
  }

  /** Selects the element in the list of added ones, as a click does. */
  private void select(final String element) throws Exception {
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        ((JList) RunningEditor.find(editor.getContentPane(), JList.class)).setSelectedValue(element, false);
      }
    });
  }

  @Test
  public void theTextOfAnEmptyElementStaysWithIt() throws Exception {
    File dtd = RunningEditor.write("empty.dtd", "<!ELEMENT doc (para|img|hr)*>\n"
      + "<!ELEMENT para (#PCDATA)>\n<!ELEMENT img EMPTY>\n<!ELEMENT hr EMPTY>\n");
    style = RunningEditor.write("empty.exsl", "<?zalbenix-dtd file=\"" + dtd.getPath()
                                + "\"?>\n<exsl:stylesheet/>\n");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor = new EXSLEditor(null, false);
        editor.load(style.getPath());
        editor.list_total_list.setSelectedIndices(new int[] { 0, 1, 2, 3 });
        editor.addItemsFromDialog();
      }
    });
    select("img");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        JTabbedPane tabs = (JTabbedPane) RunningEditor.find(editor.getContentPane(), JTabbedPane.class);
        Container empty = (Container) tabs.getComponentAt(tabs.indexOfTab("Empty element"));
        // Searched within the Empty element tab only, as the editor has another button labelled
        // Text.
        RunningEditor.findButton(empty, "Text").doClick();
        // the fields: the image's, the text's
        ((JTextField) empty.getComponent(empty.getComponentCount() - 1)).setText("[picture]");
      }
    });
    // Moving from img to hr and then para must keep img's text and not carry it over to hr, as the
    // two asserts below check.
    select("hr");
    select("para");
    save();

    EXSL read = XMLutils.loadEXSL(style.getPath());
    assertEquals("[picture]", read.getMatch("img").getAttribute("text-icon"));
    assertNull(read.getMatch("hr").getAttribute("text-icon"));
    editor.dispose();
  }

  @Test
  public void aDeletedElementIsGoneFromTheSavedFile() throws Exception {
    openAndAddChapter("deleted");
    // The first save proves the rule is in the file before it is deleted.
    save();
    assertNotNull(XMLutils.loadEXSL(style.getPath()).getMatch("chapter"));
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        ((javax.swing.Action) editor.commands.get("delaction")).actionPerformed(null);
      }
    });
    save();
    assertNull(XMLutils.loadEXSL(style.getPath()).getMatch("chapter"));
    editor.dispose();
  }

  @Test
  public void anEditIsKeptWhenTheSelectionIsExtended() throws Exception {
    File dtd = RunningEditor.write("extended.dtd", DTD);
    style = RunningEditor.write("extended.exsl", "<?zalbenix-dtd file=\"" + dtd.getPath()
                                + "\"?>\n<exsl:stylesheet/>\n");
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        editor = new EXSLEditor(null, false);
        editor.load(style.getPath());
        editor.list_total_list.setSelectedIndices(new int[] { 0, 1, 2 });
        editor.addItemsFromDialog();
        JList added = (JList) RunningEditor.find(editor.getContentPane(), JList.class);
        added.setSelectedValue("chapter", false);
        RunningEditor.findButton(editor.getContentPane(), "Text").doClick();
        textBefore().setText("Chapter: ");
        // as a shift-click does: chapter and a neighbouring row, then another row alone
        int row = added.getSelectedIndex();
        // Extends from chapter's row to row 1 when chapter is row 0, else to the row above;
        // chapter at row 2 gives the interval 2 to 1.
        added.setSelectionInterval(row, row == 0 ? 1 : row - 1);
        added.setSelectedValue("title", false);
      }
    });
    save();
    assertEquals("Chapter: ",
                 XMLutils.loadEXSL(style.getPath()).getMatch("chapter").getAttribute("text-before"));
    editor.dispose();
  }
}
