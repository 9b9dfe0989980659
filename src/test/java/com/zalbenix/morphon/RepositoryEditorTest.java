/*
 * Drives the RepositoryEditor Swing window from start to finish against a RepositoryServer running
 * on a fresh copy of the sample repository; each test is skipped when no display is available.
 * Every Swing access goes through onEdt, which uses invokeAndWait. The test thread polls state
 * with waitFor, which runs a check on the event thread every 100 ms for up to 20 seconds until the
 * check returns non-null. Actions that open a modal dialog are clicked with clickLater, so the
 * test thread stays free to find the dialog by its title and press one of its buttons. Components
 * are found by walking the container tree, and menu items by their action command.
 */
package com.zalbenix.morphon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalbenix.ui.BasicAuthBox;

import repositoryserver.RepositoryServer;

/**
 * The repository editor's window against the stand-in repository server (run under Xvfb): it
 * opens with its menus and tabs, refuses a wrong password with its message, connects, shows the
 * site map, and publishes a renamed, an added and a deleted section and a changed document title.
 */
public class RepositoryEditorTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private RepositoryServer server;

  private File data;

  private RepositoryEditor editor;

  @Before
  public void setUp() throws Exception {
    // On a headless machine the assumption skips the test instead of failing it, before any server
    // or window is made.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    data = new File(folder.getRoot(), "repository");
    RepositoryServer.copy(new File("stubs/repositoryserver/sample"), data);
    server = new RepositoryServer(data, "editor", "secret");
    server.start(0);
    // The window is built and shown on the event thread, as Swing requires.
    onEdt(new Runnable() {
      public void run() {
        editor = new RepositoryEditor();
        editor.setSize(700, 600);
        editor.setVisible(true);
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    // Either field can be null if setUp stopped at the assumption or failed part way through.
    if (editor != null)
      onEdt(new Runnable() {
        public void run() {
          // Every window is disposed, including dialogs a failed test left open, so later searches
          // over Window.getWindows do not find stale ones.
          Window[] windows = Window.getWindows();
          for (int i = 0; i < windows.length; i++)
            windows[i].dispose();
        }
      });
    if (server != null)
      server.stop();
  }

  @Test
  public void opensWithItsMenusAndTabs() throws Exception {
    JMenuBar bar = editor.getJMenuBar();
    assertEquals(4, bar.getMenuCount());
    assertEquals("File", bar.getMenu(0).getText());
    assertEquals("Edit", bar.getMenu(1).getText());
    assertEquals("Options", bar.getMenu(2).getText());
    assertEquals("Help", bar.getMenu(3).getText());
    JTabbedPane tabs = (JTabbedPane) find(editor, JTabbedPane.class, null);
    assertEquals("Sections", tabs.getTitleAt(0));
    assertEquals("Metadata", tabs.getTitleAt(1));
    // Publishing stays disabled until a site map has been loaded.
    assertFalse("nothing to publish before connecting", item("publish").isEnabled());
  }

  @Test
  public void connectsEditsAndPublishesTheSiteMap() throws Exception {
    // a wrong password is refused with the program's message, and the login box comes back
    click(item("connect"));
    logIn(server.getURL(), "wrong");
    // The refusal shows as a message dialog titled "Repository server" with the text
    // "Unauthorized".
    JDialog refused = waitForDialog("Repository server");
    JOptionPane pane = (JOptionPane) find(refused, JOptionPane.class, null);
    assertEquals("Unauthorized", pane.getMessage());
    // Closing the message brings the login box back, and logIn waits for it to show again.
    click(button(refused, "OK"));
    logIn(server.getURL(), "secret");
    // waitForSiteMap returns once connecting has built editor.tree.
    final MorphonRepositoryDynamicTree tree = waitForSiteMap();

    // the site map, its root section expanded
    final MorphonRepositoryDynamicTreeNode home = (MorphonRepositoryDynamicTreeNode)
      ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
    assertEquals("Home", home.toString());
    select(tree, home);
    // Selecting a node fills the section editor's fields from it.
    assertEquals("Home", editor.sectionEditor.nameField.getText());
    onEdt(new Runnable() {
      public void run() {
        // Expanding the node reads its sub-sections; the child lookups that follow rely on this.
        tree.expandPath(path(home));
      }
    });
    MorphonRepositoryDynamicTreeNode news = child(home, "News");
    assertNotNull(news);
    assertTrue(tree.isExpanded(path(home)));

    // rename a section and change its description
    select(tree, news);
    onEdt(new Runnable() {
      public void run() {
        editor.sectionEditor.nameField.setText("Latest news");
        editor.sectionEditor.descriptionField.setText("What happened lately.");
      }
    });
    // Moving the selection away from News is what takes the typed name and description into that
    // section before publishing.
    select(tree, home);

    // add a sub-section
    clickLater(item("addsection"));
    // The add action was clicked with clickLater because it opens this modal dialog.
    JDialog ask = waitForDialog("Add a section");
    ((JTextField) find(ask, JTextField.class, null)).setText("Events");
    click(button(ask, "OK"));
    // The new node shows under Home only after the dialog closes, so its appearance is polled for.
    assertNotNull(waitFor(new Callable<MorphonRepositoryDynamicTreeNode>() {
      public MorphonRepositoryDynamicTreeNode call() {
        return child(home, "Events");
      }
    }));
    // a new section is taken back with Undo add, not deleted
    select(tree, child(home, "Events"));
    // A section that has not been published yet can only be un-added, not deleted.
    assertFalse(item("delete").isEnabled());
    assertTrue(item("unadd").isEnabled());

    // delete a sub-section
    select(tree, child(home, "Products"));
    clickLater(item("delete"));
    JDialog confirm = waitForDialog("Delete a section");
    click(button(confirm, "Yes"));
    // The check returns null rather than false while Products is not yet marked deleted, since
    // waitFor treats null as "not yet".
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return child(home, "Products").getEditStatus()
          == MorphonRepositoryDynamicTreeNode.DELETED_STATUS ? Boolean.TRUE : null;
      }
    });

    // publish
    click(item("publish"));
    // Publishing is done once 5.xml exists (Events, after sections 1 to 4), 3.xml (Products) is
    // gone, and 2.xml (News) holds the new name.
    waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return new File(data, "section/5.xml").exists() && !new File(data, "section/3.xml").exists()
          && stored("section/2.xml").contains("Latest news") ? Boolean.TRUE : null;
      }
    });
    assertTrue(stored("section/2.xml").contains("What happened lately."));
    // the statuses after publishing: the renamed section after the deleted one is normal again
    waitFor(new Callable<Boolean>() {
      // After publishing, Home's edit status returns to normal.
      public Boolean call() {
        return home.getEditStatus() == MorphonRepositoryDynamicTreeNode.NORMAL_STATUS
          ? Boolean.TRUE : null;
      }
    });
    assertNull(child(home, "Products"));
    // the deleted section, selected while publishing, is gone from the tree and from the editor
    assertNull(editor.getCurrentNode());
    assertFalse(item("undelete").isEnabled());
    assertEquals(MorphonRepositoryDynamicTreeNode.NORMAL_STATUS, news.getEditStatus());
    assertEquals(MorphonRepositoryDynamicTreeNode.NORMAL_STATUS,
      child(home, "Events").getEditStatus());
    // and the tree shows the site map without the deleted section
    waitFor(new Callable<Boolean>() {
      // The tree is done updating once no row is shown as "<no section>".
      public Boolean call() {
        for (int i = 0; i < tree.getRowCount(); i++) {
          if (tree.getPathForRow(i).getLastPathComponent().toString().equals("<no section>"))
            return null;
        }
        return Boolean.TRUE;
      }
    });

    // reconnect: the changes are read back from the server, and the old tree's node is no longer
    // edited
    select(tree, news);
    click(item("connect"));
    // Passing null keeps the URL, user and password the login box still holds and only confirms
    // it.
    logIn(null, null);
    MorphonRepositoryDynamicTree again = waitFor(new Callable<MorphonRepositoryDynamicTree>() {
      public MorphonRepositoryDynamicTree call() {
        // Waits until connecting has replaced the old tree with a new object.
        return editor.tree != tree ? editor.tree : null;
      }
    });
    MorphonRepositoryDynamicTreeNode home2 = (MorphonRepositoryDynamicTreeNode)
      ((TreeNode) again.getModel().getRoot()).getChildAt(0);
    // The News node selected in the old tree is not kept as the current node after reconnecting.
    assertNull(editor.getCurrentNode());
    assertNotNull(child(home2, "Latest news"));
    assertNotNull(child(home2, "Events"));
    assertNull(child(home2, "Products"));

    // a description typed into the selected section is published without leaving it
    select(again, home2);
    // This time the selection does not change before publishing, so publish itself must take in
    // the typed description.
    onEdt(new Runnable() {
      public void run() {
        editor.sectionEditor.descriptionField.setText("Start here.");
      }
    });
    click(item("publish"));
    // Section 1 is Home.
    waitFor(new Callable<Boolean>() {
      public Boolean call() throws Exception {
        return stored("section/1.xml").contains("Start here.") ? Boolean.TRUE : null;
      }
    });

    // the Metadata tab changes a document's title
    onEdt(new Runnable() {
      public void run() {
        // The Metadata tab is index 1, and "Documents" in its combo box fills the list that the
        // welcome document is selected from.
        JTabbedPane tabs = (JTabbedPane) find(editor, JTabbedPane.class, null);
        tabs.setSelectedIndex(1);
        JComboBox categories = (JComboBox) find(tabs, JComboBox.class, null);
        categories.setSelectedItem("Documents");
        JList list = (JList) find(tabs, JList.class, null);
        for (int i = 0; i < list.getModel().getSize(); i++) {
          if (((MorphonDocument) list.getModel().getElementAt(i)).getURI().getFile()
              .equals("/repo/content/welcome.xml"))
            list.setSelectedIndex(i);
        }
        // The list selection loads the document's current title into the title field.
        assertEquals("Welcome", editor.rdfEditor.titleField.getText());
        editor.rdfEditor.titleField.setText("Welcome to the site");
        editor.rdfEditor.pubButton.doClick();
      }
    });
    // Checked without waitFor, so the file is expected to be written by the time doClick returns
    // on the event thread.
    assertTrue(stored("content/welcome.xml.rdf").contains("Welcome to the site"));
  }

  @Test
  public void thePopupMenuActsOnTheClickedNode() throws Exception {
    click(item("connect"));
    logIn(server.getURL(), "secret");
    final MorphonRepositoryDynamicTree tree = waitForSiteMap();
    final MorphonRepositoryDynamicTreeNode home = (MorphonRepositoryDynamicTreeNode)
      ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
    onEdt(new Runnable() {
      public void run() {
        tree.expandPath(path(home));
      }
    });
    select(tree, child(home, "Products"));
    final MorphonRepositoryDynamicTreeNode news = child(home, "News");
    // a right click on News, another node being selected; one beside the rows does nothing
    onEdt(new Runnable() {
      public void run() {
        // A right click below the last row hits no node and must change nothing; the second click,
        // on News' bounds, opens the popup for News.
        Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
        // MOUSE_CLICKED with button 3 and the popup-trigger flag set, dispatched straight to the
        // tree.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK,
          last.x + 2, last.y + last.height + 20, 1, true));
        Rectangle row = tree.getPathBounds(path(news));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON3_MASK,
          row.x + 2, row.y + 2, 1, true));
      }
    });
    // Delete in the popup opens a modal confirm dialog, so it is clicked without waiting.
    clickLater((AbstractButton) find(editor.sectionPopupMenu, JMenuItem.class, "Delete"));
    click(button(waitForDialog("Delete a section"), "Yes"));
    waitFor(new Callable<Boolean>() {
      public Boolean call() {
        return news.getEditStatus() == MorphonRepositoryDynamicTreeNode.DELETED_STATUS
          ? Boolean.TRUE : null;
      }
    });
    // Products, which stayed selected, is left normal, which shows the popup acted on the clicked
    // News and not on the selection.
    assertEquals(MorphonRepositoryDynamicTreeNode.NORMAL_STATUS,
      child(home, "Products").getEditStatus());
  }

  // helpers

  private String stored(String path) throws Exception {
    return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
  }

  /** Fills the login box when it shows (null keeps what it holds) and confirms it. */
  private void logIn(final String url, final String password) throws Exception {
    // The login box is found among the showing windows, since the connect action opens it.
    final BasicAuthBox box = waitFor(new Callable<BasicAuthBox>() {
      public BasicAuthBox call() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          if (windows[i] instanceof BasicAuthBox && windows[i].isShowing())
            return (BasicAuthBox) windows[i];
        }
        return null;
      }
    });
    onEdt(new Runnable() {
      public void run() {
        java.util.List fields = new java.util.ArrayList();
        // JPasswordField is a JTextField, so the password box is collected too; fields come in
        // component order: URL, user, password.
        collect(box, JTextField.class, fields);
        if (url != null) {
          ((JTextField) fields.get(0)).setText(url);
          ((JTextField) fields.get(1)).setText("editor");
          ((JTextField) fields.get(2)).setText(password);
        }
        // OK is pressed either way, including when the fields were left as they were.
        button(box, "OK").doClick();
      }
    });
  }

  /** Waits until the site map shows after connecting, and returns its tree. */
  private MorphonRepositoryDynamicTree waitForSiteMap() throws Exception {
    return waitFor(new Callable<MorphonRepositoryDynamicTree>() {
      public MorphonRepositoryDynamicTree call() {
        // Null until connecting has built the tree, which keeps waitFor polling.
        return editor.tree;
      }
    });
  }

  private JDialog waitForDialog(final String title) throws Exception {
    return waitFor(new Callable<JDialog>() {
      public JDialog call() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
          // Only showing dialogs with exactly this title match.
          if (windows[i] instanceof JDialog && windows[i].isShowing()
              && title.equals(((JDialog) windows[i]).getTitle()))
            return (JDialog) windows[i];
        }
        return null;
      }
    });
  }

  private static MorphonRepositoryDynamicTreeNode child(MorphonRepositoryDynamicTreeNode node,
    String name) {
    for (int i = 0; i < node.getChildCount(); i++) {
      MorphonRepositoryDynamicTreeNode c = (MorphonRepositoryDynamicTreeNode) node.getChildAt(i);
      // Unlike the section-only helper in the gate test, any kind of node matches by its shown
      // name.
      if (name.equals(c.toString()))
        return c;
    }
    return null;
  }

  private static TreePath path(TreeNode node) {
    // Recursion climbs to the root, and each level adds its node on the way back down, giving a
    // root-to-node path.
    return node.getParent() == null ? new TreePath(node) : path(node.getParent())
      .pathByAddingChild(node);
  }

  private void select(final MorphonRepositoryDynamicTree tree, final TreeNode node)
    throws Exception {
    onEdt(new Runnable() {
      public void run() {
        tree.setSelectionPath(path(node));
      }
    });
  }

  private JMenuItem item(String actionCommand) {
    JMenuBar bar = editor.getJMenuBar();
    for (int m = 0; m < bar.getMenuCount(); m++) {
      JMenu menu = bar.getMenu(m);
      // Only the top-level items of each menu are searched; getItem gives null for separators,
      // hence the null check.
      for (int i = 0; i < menu.getItemCount(); i++) {
        JMenuItem item = menu.getItem(i);
        if (item != null && actionCommand.equals(item.getActionCommand()))
          return item;
      }
    }
    // A missing item fails the test rather than returning null.
    throw new AssertionError("no menu item " + actionCommand);
  }

  private static AbstractButton button(Container in, String text) {
    return (AbstractButton) find(in, AbstractButton.class, text);
  }

  private static Component find(Container in, Class type, String text) {
    java.util.List found = new java.util.ArrayList();
    collect(in, type, found);
    for (int i = 0; i < found.size(); i++) {
      Component c = (Component) found.get(i);
      // With a text to match, each component is cast to AbstractButton, so text matching only
      // works for button types.
      if (text == null || text.equals(((AbstractButton) c).getText()))
        return c;
    }
    throw new AssertionError("no " + type.getName() + " " + text);
  }

  /**
   * Depth-first in component order, so find returns the first match in that order.
   */
  private static void collect(Container in, Class type, java.util.List found) {
    Component[] children = in.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        found.add(children[i]);
      if (children[i] instanceof Container)
        collect((Container) children[i], type, found);
    }
  }

  /**
   * invokeAndWait makes the click, and any action it runs on the event thread, finish before this
   * returns.
   */
  private static void click(final AbstractButton button) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** Clicks without waiting, for buttons whose action opens a modal dialog. */
  private static void clickLater(final AbstractButton button) {
    // invokeAndWait would block until a modal dialog closed, and only the test thread can close
    // it; invokeLater returns at once.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  private static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  private static <T> T waitFor(Callable<T> condition) throws Exception {
    // The deadline is 20 seconds from the first call.
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end) {
      // Fresh holders for each round; an exception thrown by the check is caught on the event
      // thread and thrown again on the test thread.
      final AtomicReference<T> result = new AtomicReference<T>();
      final Callable<T> c = condition;
      final Exception[] failure = new Exception[1];
      onEdt(new Runnable() {
        public void run() {
          try {
            result.set(c.call());
          }
          catch (Exception e) {
            failure[0] = e;
          }
        }
      });
      if (failure[0] != null)
        throw failure[0];
      // Any non-null value ends the wait and is returned; null means keep polling after a 100 ms
      // pause.
      if (result.get() != null)
        return result.get();
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }
}
