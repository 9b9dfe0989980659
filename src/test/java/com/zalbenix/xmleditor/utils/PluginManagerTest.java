/*
 * Drives the single editor that RunningEditor.get() hands out, so every test works on the same
 * frame, menu bar and current document. Work that touches the editor or its menus runs on the
 * Swing event thread through invokeAndWait, and results come back through one-element or
 * three-element arrays that the test thread asserts on afterwards. For the plug-in test, writeJar
 * builds a jar from the compiled ExamplePlugIn classes, the plug-in manager registers the folder,
 * and findItem locates the menu item by the labels of its menu and item. The document tests hand
 * the editor a DOM-backed or a location-backed plug-in document, then edit its DOM and read the
 * editor's text model.
 */
package com.zalbenix.xmleditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.plugin.DOMPlugInDocument;
import com.zalbenix.xmleditor.pluginsupport.DOMPlugInDocumentImpl;
import com.zalbenix.xmleditor.pluginsupport.PlugInEditorAdapter;
import com.zalbenix.xmleditor.pluginsupport.StreamPlugInDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Plug-ins in the running editor (under Xvfb): the plug-in manager loads the example plug-in from
 * a jar in a plug-in folder, which puts its item in the plug-in menu and changes the document on
 * screen; documents that plug-ins give as a DOM or by their location open in the editor, and
 * their DOM changes them.
 */
public class PluginManagerTest {

  /**
   * The body text "Hello" is the text the upper-case plug-in should turn into "HELLO".
   */
  private static final String NOTE = "<note><body>Hello</body></note>";

  @Test
  public void theExamplePlugInIsListedAndChangesTheOpenDocument() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    // The plug-in folder sits under the editor's working folder; mkdirs creates it on the first
    // run and leaves it in place on later runs.
    File plugins = new File(RunningEditor.getFolder(), "plugins");
    plugins.mkdirs();
    writeJar(new File(plugins, "example.jar"), ExamplePlugIn.class);
    final String pluginsPath = plugins.getAbsolutePath();
    XmlDocument document = RunningEditor.open("plugin.xml", NOTE);

    // An anonymous Runnable cannot assign a captured local, so the item found on the event thread
    // is passed back through this array slot.
    final JMenuItem[] item = new JMenuItem[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Registering changes the menu bar, so it runs on the event thread, and the menu is
        // searched only after the plug-in is installed.
        editor.getPlugInManager().registerPluginsFromPluginsDirs(pluginsPath, null);
        item[0] = findItem(((JFrame) editor.getFrame()).getJMenuBar(), "Plug-ins", "Upper case");
      }
    });
    // A null here means the jar did not load, or the plug-in put no "Upper case" item under
    // "Plug-ins".
    assertNotNull(item[0]);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        item[0].doClick();
      }
    });
    // trim drops any whitespace around the body text, so only the text itself is compared.
    assertEquals("HELLO", document.getText(0, document.getLength()).trim());

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // An empty folder list loads no plug-ins; the next assertion checks that the example's
        // item has left the menu.
        editor.getPlugInManager().registerPluginsFromPluginsDirs("", null);
      }
    });
    assertEquals(null, findItem(((JFrame) editor.getFrame()).getJMenuBar(), "Plug-ins", "Upper case"));
  }

  @Test
  public void aDomPlugInDocumentOpensAndItsDomChangesTheDocument() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    // A hand-built DOM: a note element with one text node, which the test later reaches as the
    // element's first child.
    Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    Element note = dom.createElement("note");
    dom.appendChild(note);
    note.appendChild(dom.createTextNode("from a DOM"));
    // The title "DOM note" is the name waitForDocument looks for, and the location is a file URI
    // in the editor's folder.
    final DOMPlugInDocumentImpl plugInDocument = new DOMPlugInDocumentImpl("DOM note", "note",
        new File(RunningEditor.getFolder(), "dom.xml").toURI().toString(), null, null);
    // The prepared DOM is attached before openDocument, so the editor shows its text.
    plugInDocument.setDocumentNode(dom);

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.openDocument(plugInDocument);
      }
    });
    XmlDocument document = RunningEditor.waitForDocument("DOM note");
    assertEquals("from a DOM", document.getText(0, document.getLength()).trim());

    DOMPlugInDocument current = editor.getDOMDocument();
    // The first child is the "from a DOM" text node, and the editor's text must reflect the new
    // value on the next read.
    current.getDocumentNode().getDocumentElement().getFirstChild().setNodeValue("changed");
    assertEquals("changed", document.getText(0, document.getLength()).trim());
  }

  @Test
  public void aStreamPlugInDocumentOpensByItsLocationAndItsDomChangesIt() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    // The file is written first, because the stream document gives the editor only its URI to read
    // from.
    File file = RunningEditor.write("stream.xml", "<note>from a stream</note>");
    final StreamPlugInDocument plugInDocument = new StreamPlugInDocument("Stream note", "note",
        file.toURI().toString(), null, null, null, null);

    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        editor.openDocument(plugInDocument);
      }
    });
    XmlDocument document = RunningEditor.waitForDocument("Stream note");
    assertEquals("from a stream", document.getText(0, document.getLength()).trim());

    // Here the DOM is reached through the editor's current document, not through the plug-in
    // document that was opened.
    editor.getDOMDocument().getDocumentNode().getDocumentElement().getFirstChild()
        .setNodeValue("changed");
    assertEquals("changed", document.getText(0, document.getLength()).trim());
  }

  /**
   * The menu items a plug-in added leave the menu with removeAllMenuItems, come back with
   * addAllMenuItems, and leave again with the next removeAllMenuItems.
   */
  @Test
  public void aPlugInsMenuItemsAreRemovedAndRestored() throws Exception {
    final XMLEditor editor = RunningEditor.get();
    final JMenuBar bar = ((JFrame) editor.getFrame()).getJMenuBar();
    // One slot for each step: after the first removal, after the restore, and after the second
    // removal.
    final JMenuItem[] shown = new JMenuItem[3];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // The adapter is built straight over the editor, so no plug-in jar is needed to exercise
        // the menu bookkeeping.
        PlugInEditorAdapter adapter = new PlugInEditorAdapter(editor, null);
        adapter.addMenuItem(new JMenuItem("Word count"), PlugInEditorAdapter.ADD_TO_PLUGINMENU);
        adapter.removeAllMenuItems();
        shown[0] = findItem(bar, "Plug-ins", "Word count");
        adapter.addAllMenuItems();
        shown[1] = findItem(bar, "Plug-ins", "Word count");
        adapter.removeAllMenuItems();
        shown[2] = findItem(bar, "Plug-ins", "Word count");
      }
    });
    // The expected sequence is absent, present, absent.
    assertNull(shown[0]);
    assertNotNull(shown[1]);
    assertNull(shown[2]);
  }

  /**
   * Scans each menu whose text is menuLabel and returns its first item whose text is itemLabel;
   * entries that come back null from getMenu or getItem are skipped.
   */
  static JMenuItem findItem(JMenuBar menuBar, String menuLabel, String itemLabel) {
    for (int i = 0; i < menuBar.getMenuCount(); i++) {
      JMenu menu = menuBar.getMenu(i);
      if (menu != null && menuLabel.equals(menu.getText())) {
        for (int j = 0; j < menu.getItemCount(); j++) {
          if (menu.getItem(j) != null && itemLabel.equals(menu.getItem(j).getText()))
            return menu.getItem(j);
        }
      }
    }
    // Null when no menu carries the label, or no item in it does.
    return null;
  }

  /**
   * Writes the class files of the plug-in class, its inner classes with it, to a jar.
   */
  static void writeJar(File jar, Class plugInClass) throws Exception {
    // For example, com.zalbenix.xmleditor.utils.ExamplePlugIn becomes
    // com/zalbenix/xmleditor/utils/ExamplePlugIn, the class file's resource path.
    String name = plugInClass.getName().replace('.', '/');
    // Converting the resource URI to a File requires the class to be loaded from a directory; the
    // parent folder also holds the inner class files.
    File classes = new File(plugInClass.getClassLoader().getResource(name + ".class").toURI())
      .getParentFile();
    File[] files = classes.listFiles();
    JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
    for (int i = 0; i < files.length; i++) {
      String fileName = files[i].getName();
      // Takes ExamplePlugIn.class and ExamplePlugIn$... files such as the anonymous listener's
      // class, but not the other classes in the same folder.
      if (fileName.equals(plugInClass.getSimpleName() + ".class")
          || fileName.startsWith(plugInClass.getSimpleName() + "$")) {
        // Each entry name is the package path plus the file name, so the plug-in class loader can
        // find the class under its package.
        out.putNextEntry(new JarEntry(name.substring(0, name.lastIndexOf('/') + 1) + fileName));
        InputStream in = new FileInputStream(files[i]);
        out.write(in.readAllBytes());
        in.close();
      }
    }
    out.close();
    // The jar stays in the plug-in folder until the JVM exits.
    jar.deleteOnExit();
  }

}
