package com.zalbenix.csseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.OpenDialog;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.actions.RecentFileAction;
import com.zalbenix.csseditor.dialogs.ParserErrorDialog;
import com.zalbenix.csseditor.ui.MediaNode;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.ui.AboutDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleRule;

/**
 * Starts the CSS editor as its main does (under Xvfb), with a style sheet made by the test on the
 * command line, and runs its jobs through its own actions: the sheet's rules shown by media, open
 * (command line, File > Open, an "@import"), new, save, save as (the file read back has the same
 * rules), close, about and help, the parser-error dialog for a sheet with a syntax error and the
 * usage for bad arguments. The editor is started once (a program may set the URL stream handler
 * factory only once); it keeps its settings and history in a temporary home.
 */
public class CSSEditorTest
{
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static final String SHEET =
    "h1 { color: red }\n" +
    "p:first-line { font-weight: bold }\n" +
    "@media print {\n" +
    "  p { margin: 0 }\n" +
    "}\n";

  private static String sheetUrl;
  private static String oldHome;
  private static CSSEditor editor;

  @BeforeClass
  public static void start() throws Exception
  {
    File home = folder.newFolder("home");
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getAbsolutePath());
    sheetUrl = write("sheet.css", SHEET);

    CSSEditor.main(new String[] { "-css", sheetUrl });
    editor = CSSEditor.editor;
    waitForDocument(sheetUrl);
  }

  @AfterClass
  public static void restoreHome()
  {
    System.setProperty("user.home", oldHome);
  }

  /**
   * The window shows its menus and toolbar, and the sheet given on the command line shows its
   * rules in the rule tree, grouped by media.
   */
  @Test
  public void startShowsTheSheetsRulesByMedia() throws Exception
  {
    select(sheetUrl);
    JFrame frame = (JFrame)editor.getFrame();
    assertTrue(frame.isShowing());
    JMenuBar menuBar = frame.getJMenuBar();
    assertEquals("File", menuBar.getMenu(0).getText());
    assertTrue(menuBar.getMenuCount() >= 5);
    JToolBar toolBar = (JToolBar)find(frame.getContentPane(), "csseditor.toolbar");
    assertNotNull(toolBar);
    assertTrue(toolBar.getComponentCount() > 1);

    DefaultMutableTreeNode root = editor.getRootElement();
    DefaultMutableTreeNode all = group(root, MediaNode.ALL_MEDIA);
    DefaultMutableTreeNode print = group(root, "print");
    assertNotNull(all);
    assertNotNull(print);
    assertEquals("h1", firstRule(selector(all, "h1")).getSelectorText());
    assertEquals("p:first-line", firstRule(selector(all, "p")).getSelectorText());
    assertEquals("p", firstRule(selector(print, "p")).getSelectorText());
  }

  /**
   * Save as writes the sheet, unedited, to the new file: read back, it has the same rules, and
   * the sheet is known by the new file from then on.
   */
  @Test
  public void saveAsWritesTheSameRules() throws Exception
  {
    select(sheetUrl);
    final String target = new File(folder.getRoot(), "saved.css").toURI().toString();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.saveAsAction.saveTo(new ChosenResource(null, target, "3"));
      }
    });

    assertEquals(ruleTexts(read(sheetUrl)), ruleTexts(read(target)));
    assertEquals(target, editor.getCSS().getSystemID());
    assertTrue(!editor.getCSS().isModified());
    assertEquals(CSSEditor.DOCUMENT_LOADED_STATE, editor.getStatus());
    sheetUrl = target;
  }

  /**
   * File > New makes an empty sheet that must be saved under a name; saved as it is, the file
   * holds no rules.
   */
  @Test
  public void newSheetSavedAsHasNoRules() throws Exception
  {
    final int before = editor.getTabbedPane().getDocumentCount();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.getActionForName("newaction").actionPerformed(null);
      }
    });
    for (int i = 0; (i < 100) && (editor.getTabbedPane().getDocumentCount() == before); i++)
    {
      Thread.sleep(100);
    }
    assertEquals(before + 1, editor.getTabbedPane().getDocumentCount());
    Thread.sleep(500);
    assertNull(editor.getCSS().getSystemID());
    assertEquals(CSSEditor.DOCUMENT_CREATED_STATE, editor.getCSSDocument().getSourceType());

    final String target = new File(folder.getRoot(), "new.css").toURI().toString();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.saveAsAction.saveTo(new ChosenResource(null, target, "3"));
      }
    });
    assertEquals(0, read(target).rules.getLength());
    assertEquals(CSSEditor.DOCUMENT_LOADED_STATE, editor.getCSSDocument().getSourceType());
  }

  /**
   * A sheet with a syntax error is opened with the rules that could be read, and the parser-error
   * dialog tells of the error.
   */
  @Test
  public void syntaxErrorShowsTheParserErrorDialog() throws Exception
  {
    String bad = write("bad.css", "h2 { color: blue }\nh3 { color: ; ]]] }\nh4 { margin: 0 }\n");
    assertNotNull(read(bad).getParsingError());
    editor.loadWithBroker(bad, null, null, new ChosenResource(null, bad, "3"));
    waitForDocument(bad);

    Window dialog = showing(ParserErrorDialog.class);
    assertNotNull(dialog);
    dialog.dispose();
    select(bad);
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h2"));
  }

  /**
   * File > Open asks for the sheet in the open dialog and opens it in a tab of its own.
   */
  @Test
  public void openDialogOpensTheChosenSheet() throws Exception
  {
    final String other = write("other.css", "em { font-style: italic }\n");
    invokeLater("openaction");
    final OpenDialog dialog = (OpenDialog)showing(OpenDialog.class);
    assertNotNull(dialog);
    final JButton ok = button(dialog, "OK");
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        dialog.setSystemID(other);
        ok.doClick();
      }
    });
    waitForDocument(other);
    select(other);
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "em"));

    // the sheet is now the first of the recent files
    RecentFileAction recent = (RecentFileAction)editor.recentlyUsed.elementAt(0);
    assertEquals(other, recent.getResource().getSystemID());
  }

  /**
   * Opening an "@import" rule of the sheet opens the imported sheet in a tab of its own.
   */
  @Test
  public void openImportOpensTheImportedSheet() throws Exception
  {
    final String imported = write("imported.css", "strong { color: navy }\n");
    String importing = write("importing.css", "@import url(" + imported + ");\nh5 { color: gray }\n");
    editor.loadWithBroker(importing, null, null, new ChosenResource(null, importing, "3"));
    waitForDocument(importing);
    select(importing);
    final DefaultMutableTreeNode importNode = (DefaultMutableTreeNode)editor.getRootElement().getChildAt(0);
    assertTrue(importNode.getUserObject() instanceof CSSImportRule);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.getRulesTree().setSelectionPath(new TreePath(importNode.getPath()));
        editor.openImportAction.actionPerformed(null);
      }
    });
    waitForDocument(imported);
    select(imported);
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "strong"));
  }

  /**
   * File > Save writes the sheet back to its file; unedited, the file keeps the same rules.
   */
  @Test
  public void saveWritesTheSheetBack() throws Exception
  {
    String saving = write("saving.css", "@media screen { li { list-style: none } }\nol { margin: 2px }\n");
    Vector before = ruleTexts(read(saving));
    editor.loadWithBroker(saving, null, null, new ChosenResource(null, saving, "3"));
    waitForDocument(saving);
    select(saving);
    editor.getCSS().setModified(true);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.getActionForName("saveaction").actionPerformed(null);
      }
    });
    assertTrue(!editor.getCSS().isModified());
    assertEquals(before, ruleTexts(read(saving)));
  }

  /**
   * File > Close closes the current sheet's tab.
   */
  @Test
  public void closeRemovesTheSheet() throws Exception
  {
    String closing = write("closing.css", "b { color: green }\n");
    editor.loadWithBroker(closing, null, null, new ChosenResource(null, closing, "3"));
    waitForDocument(closing);
    select(closing);
    int before = editor.getTabbedPane().getDocumentCount();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.getActionForName("closeaction").actionPerformed(null);
      }
    });
    assertEquals(before - 1, editor.getTabbedPane().getDocumentCount());
    assertEquals(-1, BrokerOpenerThread.findDocumentNumber(closing));
  }

  /**
   * Save as asks for the new file in the save dialog.
   */
  @Test
  public void saveAsDialogSavesToTheChosenFile() throws Exception
  {
    final String source = write("tosave.css", "div { padding: 1px }\n");
    editor.loadWithBroker(source, null, null, new ChosenResource(null, source, "3"));
    waitForDocument(source);
    select(source);
    final String target = new File(folder.getRoot(), "chosen.css").toURI().toString();
    invokeLater("saveasaction");
    final OpenDialog dialog = (OpenDialog)showing(SaveDialog.class);
    assertNotNull(dialog);
    final JButton ok = button(dialog, "Save");
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        dialog.setSystemID(target);
        ok.doClick();
      }
    });
    for (int i = 0; (i < 50) && !new File(folder.getRoot(), "chosen.css").exists(); i++)
    {
      Thread.sleep(100);
    }
    assertEquals(ruleTexts(read(source)), ruleTexts(read(target)));
  }

  /**
   * Help > About shows the about box, Help > Contents the help set.
   */
  @Test
  public void aboutAndHelpAreShown() throws Exception
  {
    invokeLater("aboutaction");
    Window about = showing(AboutDialog.class);
    assertNotNull(about);
    about.dispose();

    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.getActionForName("showhelp").actionPerformed(null);
      }
    });
    assertNotNull(editor.getHelpBroker());
    assertTrue(editor.getHelpBroker().isDisplayed());
    editor.getHelpBroker().setDisplayed(false);
  }

  /**
   * An unknown argument, or "-css" without its value, prints the usage and ends the program
   * before any window exists.
   */
  @Test
  public void badArgumentsPrintTheUsageAndExit() throws Exception
  {
    assertUsage(new String[] { "-bogus" });
    assertUsage(new String[] { "-css" });
  }

  private void assertUsage(String[] args) throws Exception
  {
    Vector command = new Vector();
    command.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
    command.addElement("--add-exports");
    command.addElement("java.base/sun.net.www=ALL-UNNAMED");
    command.addElement("--add-exports");
    command.addElement("java.base/sun.net.www.http=ALL-UNNAMED");
    command.addElement("--add-exports");
    command.addElement("java.base/sun.net.www.protocol.http=ALL-UNNAMED");
    command.addElement("-Duser.home=" + folder.getRoot().getAbsolutePath());
    command.addElement("-cp");
    command.addElement(System.getProperty("java.class.path"));
    command.addElement("com.zalbenix.csseditor.CSSEditor");
    for (int i = 0; i < args.length; i++)
    {
      command.addElement(args[i]);
    }
    ProcessBuilder builder = new ProcessBuilder(command);
    builder.redirectErrorStream(true);
    Process process = builder.start();
    String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
    assertTrue(process.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, process.exitValue());
    assertTrue(output, output.indexOf("Invalid parameters") != -1);
    assertTrue(output, output.indexOf("usage: CSSEditor") != -1);
  }

  // ------------------------------------------------------------------------------ helpers

  private static void invokeLater(final String action)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        editor.getActionForName(action).actionPerformed(null);
      }
    });
  }

  /**
   * Waits for a window of the class to show, and returns it (null when none shows).
   */
  private static Window showing(Class type) throws InterruptedException
  {
    for (int i = 0; i < 100; i++)
    {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
      {
        if (type.isInstance(windows[j]) && windows[j].isShowing())
        {
          return windows[j];
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  private static JButton button(Container container, String text)
  {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if ((children[i] instanceof JButton) && text.equals(((JButton)children[i]).getText()))
      {
        return (JButton)children[i];
      }
      if (children[i] instanceof Container)
      {
        JButton found = button((Container)children[i], text);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  private static String write(String name, String text) throws IOException
  {
    File file = new File(folder.getRoot(), name);
    Writer out = new FileWriter(file);
    out.write(text);
    out.close();
    return file.toURI().toString();
  }

  private static CSSStyleSheet2 read(String url) throws Exception
  {
    return new CSSStyleSheet2(new ChosenResource(null, url, "3"), null);
  }

  private static Vector ruleTexts(CSSStyleSheet2 css)
  {
    Vector texts = new Vector();
    for (int i = 0; i < css.rules.getLength(); i++)
    {
      texts.addElement(css.rules.item(i).getCssText());
    }
    return texts;
  }

  /**
   * Waits until the sheet is open and its rule tree built.
   */
  private static void waitForDocument(String url) throws Exception
  {
    for (int i = 0; (i < 200) && (BrokerOpenerThread.findDocumentNumber(url) == -1); i++)
    {
      Thread.sleep(100);
    }
    assertTrue("not opened: " + url, BrokerOpenerThread.findDocumentNumber(url) != -1);
    // let the loading thread finish with the tree and the events it queued
    Thread.sleep(1000);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
  }

  /**
   * Makes the tab of the sheet the current one.
   */
  private static void select(String url) throws Exception
  {
    final int tab = BrokerOpenerThread.findDocumentNumber(url);
    assertTrue(tab != -1);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        editor.getTabbedPane().selectTab(tab);
        editor.setCurrentDocumentNumber(tab);
      }
    });
  }

  private static DefaultMutableTreeNode group(DefaultMutableTreeNode root, String media)
  {
    for (int i = 0; i < root.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)root.getChildAt(i);
      if ((child.getUserObject() instanceof MediaNode) &&
        ((MediaNode)child.getUserObject()).getGroupName().equals(media.trim()))
      {
        return child;
      }
    }
    return null;
  }

  private static DefaultMutableTreeNode selector(DefaultMutableTreeNode group, String name)
  {
    for (int i = 0; i < group.getChildCount(); i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)group.getChildAt(i);
      if (name.equals(child.getUserObject()))
      {
        return child;
      }
    }
    return null;
  }

  private static CSSStyleRule firstRule(DefaultMutableTreeNode selectorNode)
  {
    Object user = ((DefaultMutableTreeNode)selectorNode.getFirstChild()).getUserObject();
    assertTrue(user instanceof CSSRule);
    return (CSSStyleRule)user;
  }

  private static Component find(Container container, String name)
  {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (name.equals(children[i].getName()))
      {
        return children[i];
      }
      if (children[i] instanceof Container)
      {
        Component found = find((Container)children[i], name);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }
}
