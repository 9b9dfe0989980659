package com.zalbenix.csseditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.HistoryManager;
import com.zalbenix.chooser.OpenDialog;
import com.zalbenix.chooser.SaveDialog;
import com.zalbenix.css.CSSStyleSheet2;
import com.zalbenix.csseditor.actions.RecentFileAction;
import com.zalbenix.csseditor.dialogs.AtRuleDialog;
import com.zalbenix.csseditor.dialogs.CommentDialog;
import com.zalbenix.csseditor.dialogs.ContentPropertyDialog;
import com.zalbenix.csseditor.dialogs.CounterDialog;
import com.zalbenix.csseditor.dialogs.CssSourceDialog;
import com.zalbenix.csseditor.dialogs.DirectoryDialog;
import com.zalbenix.csseditor.dialogs.ParserErrorDialog;
import com.zalbenix.csseditor.dialogs.PluginListDialog;
import com.zalbenix.csseditor.dialogs.PreferencesDialog;
import com.zalbenix.csseditor.dialogs.PrefixUriDialog;
import com.zalbenix.csseditor.dialogs.PreviewDialog;
import com.zalbenix.csseditor.dialogs.RuleDialog;
import com.zalbenix.csseditor.dialogs.StyleRuleFindDialog;
import com.zalbenix.csseditor.ui.MediaNode;
import com.zalbenix.csseditor.utils.BrokerOpenerThread;
import com.zalbenix.csseditor.utils.Resources;
import com.zalbenix.csseditor.utils.Settings;
import com.zalbenix.dialogs.panels.CatalogPanel;
import com.zalbenix.dom.css.CSSCommentRule;
import com.zalbenix.dom.css.CSSNameSpaceRule;
import com.zalbenix.ui.AboutDialog;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.utils.FileToUrl;
import com.zalbenix.xml.catalog.CatalogRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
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
   * Opening an "@import" rule of the sheet opens the imported sheet, named relative to the
   * importing one, in a tab of its own, again after the imported sheet was closed; Save writes
   * it in place.
   */
  @Test
  public void openImportOpensTheImportedSheet() throws Exception
  {
    final String imported = write("imported.css", "strong { color: navy }\n");
    String importing = write("importing.css", "@import url(imported.css);\nh5 { color: gray }\n");
    editor.loadWithBroker(importing, null, null, new ChosenResource(null, importing, "3"));
    waitForDocument(importing);
    for (int i = 0; i < 2; i++)
    {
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
      editor.getCSS().setModified(true);
      invokeLater("saveaction");
      waitForEdt();
      assertTrue(text(imported), text(imported).indexOf("  color: navy;") > 0);
      perform("closeaction");
    }
  }

  /**
   * File > Save writes the sheet back to its file, here one opened by its path as File > Open
   * hands it on; unedited, the file keeps the same rules.
   */
  @Test
  public void saveWritesTheSheetBack() throws Exception
  {
    String saving = new File(new java.net.URI(write("saving.css", "@media screen { li { list-style: none } }\nol { margin: 2px }\n"))).getPath();
    Vector before = ruleTexts(read(saving));
    editor.loadWithBroker(saving, null, null, new ChosenResource(null, saving, "3"));
    waitForDocument(saving);
    select(saving);
    editor.getCSS().setModified(true);
    invokeLater("saveaction");
    waitForEdt();
    assertTrue(!editor.getCSS().isModified());
    assertEquals(before, ruleTexts(read(saving)));
  }

  /**
   * A sheet opened (File > Open) by a path relative to the working folder is saved there with Save, and Save as
   * and Export take a relative path the same way.
   */
  @Test
  public void relativePathsAreTakenFromTheWorkingFolder() throws Exception
  {
    String folderPath = new File("").getAbsoluteFile().toPath().relativize(folder.getRoot().toPath()) + "/";
    final String relative = folderPath + new File(new java.net.URI(write("relative.css", "dl{margin:3px}\n"))).getName();
    invokeLater("openaction");
    final OpenDialog open = (OpenDialog)showing(OpenDialog.class);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        open.setSystemID(relative);
        button(open, "OK").doClick();
      }
    });
    waitForDocument(relative);
    select(relative);
    editor.getCSS().setModified(true);
    invokeLater("saveaction");
    waitForEdt();
    assertTrue(text(relative), text(relative).indexOf("  margin: 3px;") > 0);
    for (String action : new String[] { "exportaction", "saveasaction" })
    {
      invokeLater(action);
      final OpenDialog dialog = (OpenDialog)showing(SaveDialog.class);
      final String target = folderPath + action + ".css";
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          dialog.setSystemID(target);
          button(dialog, "Save").doClick();
        }
      });
      waitForEdt();
      assertEquals(ruleTexts(read(relative)), ruleTexts(read(target)));
    }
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
   * Save as asks for the new file in the save dialog, here given by its path.
   */
  @Test
  public void saveAsDialogSavesToTheChosenFile() throws Exception
  {
    final String source = write("tosave.css", "div { padding: 1px }\n");
    editor.loadWithBroker(source, null, null, new ChosenResource(null, source, "3"));
    waitForDocument(source);
    select(source);
    final String target = new File(folder.getRoot(), "chosen.css").getPath();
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
    waitForEdt();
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
    Process process = java(folder.getRoot(), "com.zalbenix.csseditor.CSSEditor", args);
    String output = new String(process.getInputStream().readAllBytes(), "UTF-8");
    assertTrue(process.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, process.exitValue());
    assertTrue(output, output.indexOf("Invalid parameters") != -1);
    assertTrue(output, output.indexOf("usage: CSSEditor") != -1);
  }

  /**
   * The recent files outlive the editor: a sheet opened before File > Quit (in an editor of its
   * own, as Quit ends the program) is the first recent file in the history the next start reads.
   */
  @Test
  public void recentFilesSurviveARestart() throws Exception
  {
    String url = write("recent.css", "dd { color: red }\n");
    File home = folder.newFolder("restart");
    Process process = java(home, QuitAfterOpening.class.getName(), new String[] { url });
    assertTrue(process.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, process.exitValue());

    String testHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getPath());
    try
    {
      Vector recent = new HistoryManager(Resources.getInstance()).getResources("3");
      assertEquals(url, ((ChosenResource)recent.elementAt(0)).getSystemID());
    }
    finally
    {
      System.setProperty("user.home", testHome);
    }
  }

  /**
   * Starts the CSS editor on the sheet of the argument and quits it with File > Quit once the
   * sheet is open.
   */
  public static class QuitAfterOpening
  {
    public static void main(String[] args) throws Exception
    {
      CSSEditor.main(new String[] { "-css", args[0] });
      waitForDocument(args[0]);
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          CSSEditor.getInstance().quitAction.actionPerformed(null);
        }
      });
    }
  }

  /**
   * Starts a JVM on the class path of the test, with the user's home and the main class given,
   * its errors joined to its output.
   */
  private static Process java(File home, String main, String[] args) throws IOException
  {
    Vector command = new Vector();
    command.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
    command.addElement("--add-exports");
    command.addElement("java.base/sun.net.www=ALL-UNNAMED");
    command.addElement("--add-exports");
    command.addElement("java.base/sun.net.www.http=ALL-UNNAMED");
    command.addElement("--add-exports");
    command.addElement("java.base/sun.net.www.protocol.http=ALL-UNNAMED");
    command.addElement("-Duser.home=" + home.getAbsolutePath());
    command.addElement("-cp");
    command.addElement(System.getProperty("java.class.path"));
    command.addElement(main);
    for (int i = 0; i < args.length; i++)
    {
      command.addElement(args[i]);
    }
    ProcessBuilder builder = new ProcessBuilder(command);
    builder.redirectErrorStream(true);
    return builder.start();
  }


  // ------------------------------------------------------------------ rule editing jobs (#21)

  /**
   * The Rule menu's add actions add a rule for the selector of the selected rule: a normal rule
   * (here with the selector itself selected in the rule tree) and its ":before", ":after",
   * ":first-letter" and ":first-line" rules; the rule tree shows them and the saved sheet holds
   * them.
   */
  @Test
  public void addRulesForTheSelectedSelector() throws Exception
  {
    String url = open("add.css", "h1 { color: red }\n");
    final DefaultMutableTreeNode selector = selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h1");
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getRulesTree().setSelectionPath(new TreePath(selector.getPath()));
      }
    });
    perform("addnormalruleaction");
    String[] actions = { "addbeforeruleaction", "addafterruleaction", "addfirstletterruleaction",
      "addfirstlineruleaction" };
    for (int i = 0; i < actions.length; i++)
    {
      selectRule(styleRule("h1"));
      perform(actions[i]);
    }
    DefaultMutableTreeNode h1 = selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h1");
    assertEquals(6, h1.getChildCount());
    perform("undoaction");
    assertNull(styleRule("h1:first-line"));
    perform("redoaction");
    assertNotNull(styleRule("h1:first-line"));

    Vector saved = selectors(saveAndRead(url));
    assertEquals(2, count(saved, "h1"));
    assertTrue(saved.toString(), saved.contains("h1:before"));
    assertTrue(saved.toString(), saved.contains("h1:after"));
    assertTrue(saved.toString(), saved.contains("h1:first-letter"));
    assertTrue(saved.toString(), saved.contains("h1:first-line"));
  }

  /**
   * Rule > Add comment asks for the text in the comment dialog and puts the comment before the
   * selected rule.
   */
  @Test
  public void commentIsAddedBeforeTheSelectedRule() throws Exception
  {
    String url = open("comment.css", "h1 { color: red }\nh2 { color: blue }\n");
    selectRule(styleRule("h2"));
    invokeLater("addcommentaction");
    final Window dialog = showing(CommentDialog.class);
    assertNotNull(dialog);
    final JTextArea text = (JTextArea)component(dialog, JTextArea.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        text.setText("headings follow");
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
    assertTrue(editor.getRulesTree().getSelectedRule() instanceof CSSCommentRule);

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals(3, saved.rules.getLength());
    assertEquals(CSSCommentRule.COMMENT_RULE, saved.rules.item(1).getType());
    assertTrue(saved.rules.item(1).getCssText(), saved.rules.item(1).getCssText().indexOf("headings follow") != -1);
  }

  /**
   * Rule > Modify changes the selector of a style rule in the rule dialog, the text of a comment
   * in the comment dialog and the media of a media rule in the at-rule dialog.
   */
  @Test
  public void modifyChangesARuleByItsKind() throws Exception
  {
    String url = open("modify.css", "/* old note */\nh1 { color: red }\n@media print { p { margin: 0 } }\n");
    selectRule(styleRule("h1"));
    invokeLater("modifyaction");
    final Window ruleDialog = showing(RuleDialog.class);
    assertNotNull(ruleDialog);
    final JTextField field = (JTextField)component(ruleDialog, JTextField.class);
    assertEquals("h1", field.getText());
    onEdt(new Runnable()
    {
      public void run()
      {
        field.setText("h3");
        button(ruleDialog, "OK").doClick();
      }
    });
    waitForEdt();
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h3"));
    assertNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h1"));

    selectRule(editor.getCSS().rules.item(0));
    invokeLater("modifyaction");
    final Window commentDialog = showing(CommentDialog.class);
    assertNotNull(commentDialog);
    final JTextArea text = (JTextArea)component(commentDialog, JTextArea.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        text.setText("new note");
        button(commentDialog, "OK").doClick();
      }
    });
    waitForEdt();

    final DefaultMutableTreeNode print = group(editor.getRootElement(), "print");
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getRulesTree().setSelectionPath(new TreePath(print.getPath()));
      }
    });
    invokeLater("modifyaction");
    final Window atDialog = showing(AtRuleDialog.class);
    assertNotNull(atDialog);
    final JComboBox mediaCombo = (JComboBox)component(atDialog, JComboBox.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        mediaCombo.setSelectedItem("screen");
        button(atDialog, "OK").doClick();
      }
    });
    waitForEdt();
    assertNotNull(group(editor.getRootElement(), "screen"));

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals("/* new note */", saved.rules.item(0).getCssText().replaceAll("\\s+", " ").replace("/*new note*/", "/* new note */"));
    assertEquals("h3", ((CSSStyleRule)saved.rules.item(1)).getSelectorText());
    assertEquals("screen", ((CSSMediaRule)saved.rules.item(2)).getMedia().getMediaText().trim());
  }

  /**
   * Delete removes the selected rule; Undo puts it back, Redo removes it again, and the saved
   * sheet holds what the last undo restored.
   */
  @Test
  public void deleteUndoAndRedo() throws Exception
  {
    String url = open("delete.css", "h1 { color: red }\nh2 { color: blue }\n");
    selectRule(styleRule("h2"));
    perform("delaction");
    assertNull(styleRule("h2"));
    assertNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h2"));
    assertTrue(editor.getUndoAction().isEnabled());

    perform("undoaction");
    assertNotNull(styleRule("h2"));
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "h2"));
    assertTrue(editor.getRedoAction().isEnabled());

    perform("redoaction");
    assertNull(styleRule("h2"));
    perform("undoaction");
    assertNotNull(styleRule("h2"));

    Vector saved = selectors(saveAndRead(url));
    assertEquals(2, saved.size());
    assertTrue(saved.contains("h2"));
  }

  /**
   * Delete removes a rule of any kind: a comment and a media rule (its group in the rule tree)
   * as well as a style rule.
   */
  @Test
  public void deleteRemovesRulesOfAnyKind() throws Exception
  {
    String url = open("kinds.css", "/* remark */\nh1 { color: red }\n@media print { p { margin: 0 } }\n");
    selectRule(editor.getCSS().rules.item(0));
    perform("delaction");
    final DefaultMutableTreeNode print = group(editor.getRootElement(), "print");
    assertNotNull(print);
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getRulesTree().setSelectionPath(new TreePath(print.getPath()));
      }
    });
    perform("delaction");
    assertNull(group(editor.getRootElement(), "print"));

    // Rule > Delete rule is the same action
    JMenuItem item = menuItem("Rule", "Delete rule");
    assertNotNull(item);
    assertTrue(Arrays.asList(item.getActionListeners()).contains(editor.delAction));

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals(1, saved.rules.getLength());
    assertEquals("h1", ((CSSStyleRule)saved.rules.item(0)).getSelectorText());
  }

  /**
   * Copy puts the selected rule on the clipboard and Paste adds it to the sheet; Cut removes
   * the rule and puts it on the clipboard; Select all selects every row of the rule tree.
   */
  @Test
  public void cutCopyPasteAndSelectAll() throws Exception
  {
    String url = open("clip.css", "h1 { color: red }\nh2 { color: blue }\n");
    selectRule(styleRule("h1"));
    perform("copyaction");
    String copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(copied, copied.startsWith("h1"));
    assertTrue(menuItem("Edit", "Paste").isEnabled());
    perform("pasteaction");
    assertEquals(2, count(selectors(editor.getCSS()), "h1"));

    selectRule(styleRule("h2"));
    perform("cutaction");
    assertNull(styleRule("h2"));
    copied = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    assertTrue(copied, copied.startsWith("h2"));

    perform("selectallaction");
    assertEquals(editor.getRulesTree().getRowCount(), editor.getRulesTree().getSelectionCount());

    Vector saved = selectors(saveAndRead(url));
    assertEquals(2, count(saved, "h1"));
    assertTrue(!saved.contains("h2"));
  }

  /**
   * Move down moves the selected rule one place down; Sort orders the style rules by selector.
   */
  @Test
  public void moveDownAndSort() throws Exception
  {
    String url = open("move.css", "b { color: red }\na { color: blue }\nc { color: green }\n");
    selectRule(styleRule("b"));
    perform("movedownaction");
    Vector order = new Vector();
    order.addElement("a");
    order.addElement("b");
    order.addElement("c");
    assertEquals(order, selectors(editor.getCSS()));
    assertEquals(order, selectors(saveAndRead(url)));

    String sorting = open("sort.css", "em { color: red }\nb { color: blue }\ni { color: green }\n");
    perform("sortaction");
    order = new Vector();
    order.addElement("b");
    order.addElement("em");
    order.addElement("i");
    assertEquals(order, selectors(saveAndRead(sorting)));
    perform("undoaction");
    assertEquals("em", selectors(editor.getCSS()).elementAt(0));
  }

  /**
   * Rule > Insert at-rule adds a "@media", a "@page" and a "@font-face" rule and a "@charset"
   * made in the at-rule dialog.
   */
  @Test
  public void insertAtRules() throws Exception
  {
    String url = open("atrules.css", "h1 { color: red }\n");
    insertAtRule(AtRuleDialog.class, "@media", "handheld");
    assertNotNull(group(editor.getRootElement(), "handheld"));
    insertAtRule(AtRuleDialog.class, "@page", null);
    assertEquals(CSSRule.PAGE_RULE, editor.getRulesTree().getSelectedRule().getType());
    insertAtRule(AtRuleDialog.class, "@font-face", null);
    insertAtRule(AtRuleDialog.class, "@charset", "UTF-8");
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getRulesTree().expandAll();
      }
    });
    screenshot("at-rules");

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals(1, saved.getMediaRules().size());
    assertEquals("handheld", ((CSSMediaRule)saved.getMediaRules().elementAt(0)).getMedia().getMediaText().trim());
    assertNotNull(saved.getCharsetRule());
    assertEquals("UTF-8", saved.getCharsetRule().getEncoding());
    boolean page = false;
    boolean fontFace = false;
    for (int i = 0; i < saved.rules.getLength(); i++)
    {
      page |= saved.rules.item(i).getType() == CSSRule.PAGE_RULE;
      fontFace |= saved.rules.item(i).getType() == CSSRule.FONT_FACE_RULE;
    }
    assertTrue(page);
    assertTrue(fontFace);
  }

  private void insertAtRule(Class type, final String kind, final String value) throws Exception
  {
    invokeLater("insertaction");
    final Window dialog = showing(type);
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        JRadioButton radio = (JRadioButton)labelled(dialog, JRadioButton.class, kind);
        radio.doClick();
        if ((value != null) && kind.equals("@media"))
        {
          ((JComboBox)component(dialog, JComboBox.class)).setSelectedItem(value);
        }
        else if (value != null)
        {
          Component[] all = components(dialog, JComboBox.class);
          for (int i = 0; i < all.length; i++)
          {
            if (all[i].isEnabled())
            {
              ((JComboBox)all[i]).setSelectedItem(value);
            }
          }
        }
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
  }

  /**
   * Rule > Add @import asks for the sheet in the open dialog and adds the "@import" rule after the
   * "@charset" and before the other rules; the dialog of the imported sheets lists it.
   */
  @Test
  public void importRuleIsAdded() throws Exception
  {
    final String imported = write("library.css", "code { color: maroon }\n");
    String url = open("importer.css", "h1 { color: red }\n");
    insertAtRule(AtRuleDialog.class, "@charset", "UTF-8");
    invokeLater("addimportaction");
    final OpenDialog dialog = (OpenDialog)showing(OpenDialog.class);
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        dialog.setSystemID(imported);
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
    Thread.sleep(300);
    waitForEdt();
    assertEquals(1, editor.getCSS().importRules.size());
    assertTrue(((DefaultMutableTreeNode)editor.getRootElement().getChildAt(1)).getUserObject() instanceof CSSImportRule);

    perform("toggleimportaction");
    assertTrue(editor.getImportDialog().isShowing());
    perform("toggleimportaction");

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals(CSSRule.IMPORT_RULE, saved.rules.item(1).getType());
    assertEquals(imported, ((CSSImportRule)saved.rules.item(1)).getHref());
  }

  /**
   * Rule > Add namespace asks for the prefix and URI and adds the "@namespace" rule; the
   * namespace dialog lists it.
   */
  @Test
  public void namespaceIsAdded() throws Exception
  {
    String url = open("namespaces.css", "h1 { color: red }\n");
    invokeLater("addnamespaceaction");
    final Window dialog = showing(PrefixUriDialog.class);
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        Component[] fields = components(dialog, JTextField.class);
        ((JTextField)fields[0]).setText("svg");
        ((JTextField)fields[1]).setText("http://example.org/old");
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
    assertEquals(1, editor.getCSS().namespaces.size());
    CSSNameSpaceRule rule = (CSSNameSpaceRule)editor.getCSS().namespaces.elementAt(0);
    assertEquals("svg", rule.getPrefix());

    perform("togglenamespaceaction");
    assertTrue(editor.getNamespaceDialog().isShowing());
    perform("togglenamespaceaction");

    // Rule > Modify of a namespace rule asks for the prefix and URI again
    selectRule(rule);
    invokeLater("modifyaction");
    final Window again = showing(PrefixUriDialog.class);
    assertNotNull(again);
    onEdt(new Runnable()
    {
      public void run()
      {
        Component[] fields = components(again, JTextField.class);
        assertEquals("svg", ((JTextField)fields[0]).getText());
        ((JTextField)fields[1]).setText("http://www.w3.org/2000/svg");
        button(again, "OK").doClick();
      }
    });
    waitForEdt();
    assertEquals(1, editor.getCSS().namespaces.size());

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals(1, saved.namespaces.size());
    assertEquals("http://www.w3.org/2000/svg", ((CSSNameSpaceRule)saved.namespaces.elementAt(0)).getNamespace());
  }

  /**
   * Edit > Find rule finds the rules whose selector holds the text, and Show selects the one
   * picked in the rule tree (a rule inside a media rule too).
   */
  @Test
  public void findSelectsARuleBySelector() throws Exception
  {
    open("find.css", "h1 { color: red }\n@media print { .note { color: gray } }\nh2 { color: blue }\n");
    perform("findaction");
    final StyleRuleFindDialog dialog = editor.getFindDialog();
    assertTrue(dialog.isShowing());
    final JList results = (JList)component(dialog, JList.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JTextField)component(dialog, JTextField.class)).setText("note");
        button(dialog, "Find").doClick();
        results.setSelectedIndex(0);
        button(dialog, "Show").doClick();
      }
    });
    waitForEdt();
    assertEquals(1, results.getModel().getSize());
    CSSRule selected = editor.getRulesTree().getSelectedRule();
    assertTrue(selected instanceof CSSStyleRule);
    assertEquals(".note", ((CSSStyleRule)selected).getSelectorText());
    perform("findaction");
    assertTrue(!dialog.isShowing());
  }

  /**
   * View > Preview shows a sample document styled by the sheet as it is when shown, and follows
   * edits of the sheet while shown: a deleted rule styles the sample no more.
   */
  @Test
  public void previewShowsTheSampleStyledByTheSheet() throws Exception
  {
    open("preview.css", "h1 { color: red }\nh2 { color: green }\n");
    perform("togglepreviewaction");
    PreviewDialog dialog = editor.getPreviewDialog();
    assertTrue(dialog.isShowing());
    JEditorPane pane = (JEditorPane)component(dialog, JEditorPane.class);
    assertEquals(Color.red, foreground(pane, "h1"));
    perform("togglepreviewaction");

    selectRule(styleRule("h1"));
    perform("delaction");
    perform("togglepreviewaction");
    assertEquals(Color.black, foreground(pane, "h1"));
    selectRule(styleRule("h2"));
    perform("delaction");
    assertEquals(Color.black, foreground(pane, "h2"));
    screenshot("preview");
    perform("togglepreviewaction");
    assertTrue(!dialog.isShowing());
  }

  private static Color foreground(JEditorPane pane, String selector)
  {
    HTMLDocument document = (HTMLDocument)pane.getDocument();
    return document.getForeground(document.getStyleSheet().getRule(selector));
  }

  /**
   * View > Source shows the sheet as CSS text; text changed there and applied is read back into
   * the sheet and shown in the rule tree, and a statement with a syntax error is reported.
   */
  @Test
  public void sourceViewEditsTheSheetAsText() throws Exception
  {
    String url = open("source.css", "h1 { color: red }\n");
    invokeLater("sourceaction");
    final CssSourceDialog dialog = (CssSourceDialog)showing(CssSourceDialog.class);
    assertNotNull(dialog);
    final JEditorPane pane = (JEditorPane)component(dialog, JEditorPane.class);
    final String[] text = new String[1];
    onEdt(new Runnable()
    {
      public void run()
      {
        text[0] = pane.getText();
      }
    });
    assertTrue(text[0], text[0].indexOf("h1") != -1);
    onEdt(new Runnable()
    {
      public void run()
      {
        pane.setText(text[0] + "\nkbd { color: teal }\nvar { color: ; ]]] }\n");
      }
    });
    screenshot("source");
    onEdt(new Runnable()
    {
      public void run()
      {
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
    // the parser's message on the syntax error is shown
    Window error = showing(ParserErrorDialog.class);
    assertNotNull(error);
    error.dispose();
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "kbd"));
    assertTrue(selectors(saveAndRead(url)).contains("kbd"));
  }

  /**
   * View > Directory lists the sheets of the folder chosen; Open opens the one picked. With
   * "Include subdirectories" it also lists a sheet in a subfolder of a subfolder that holds none.
   */
  @Test
  public void directoryDialogOpensASheet() throws Exception
  {
    File dir = folder.newFolder("sheets");
    File sheet = new File(dir, "listed.css");
    Writer out = new FileWriter(sheet);
    out.write("samp { color: olive }\n");
    out.close();
    File nested = new File(dir, "deeper/more");
    nested.mkdirs();
    new FileWriter(new File(nested, "inner.css")).close();
    Settings.instance().setProperty("csseditor.directory.path", dir.getPath());
    perform("toggledirectoryaction");
    final DirectoryDialog dialog = editor.getDirectoryDialog();
    assertTrue(dialog.isShowing());
    final JTree tree = (JTree)component(dialog, JTree.class);
    for (int i = 0; (i < 50) && (tree.getRowCount() < 2); i++)
    {
      Thread.sleep(100);
    }
    onEdt(new Runnable()
    {
      public void run()
      {
        tree.setSelectionRow(tree.getRowCount() - 1);
        button(dialog, "Open").doClick();
      }
    });
    String url = sheet.toURI().toURL().toExternalForm();
    waitForDocument(url);
    select(url);
    assertNotNull(selector(group(editor.getRootElement(), MediaNode.ALL_MEDIA), "samp"));

    final AbstractButton recursive = labelled(dialog, JCheckBox.class, "Include subdirectories");
    onEdt(new Runnable()
    {
      public void run()
      {
        recursive.doClick();
      }
    });
    final boolean[] listed = new boolean[1];
    for (int i = 0; (i < 50) && !listed[0]; i++)
    {
      Thread.sleep(100);
      onEdt(new Runnable()
      {
        public void run()
        {
          for (int row = 0; row < tree.getRowCount(); row++)
          {
            Object node = ((DefaultMutableTreeNode)tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            listed[0] |= (node instanceof File) && ((File)node).getName().equals("inner.css");
          }
        }
      });
    }
    assertTrue(listed[0]);
    onEdt(new Runnable()
    {
      public void run()
      {
        recursive.doClick();
      }
    });
    perform("toggledirectoryaction");
  }

  // ------------------------------------------------------ property panels, DTD, preferences (#22)

  /**
   * The property panels write what is set in them into the selected rule: a font size, a colour
   * and a margin set in their panels, and a font family typed and left without Enter when
   * another rule is selected, are in the saved sheet; the panels show the values of the rule
   * selected again.
   */
  @Test
  public void panelsSetFontSizeColourAndMargin() throws Exception
  {
    String url = open("panels.css", "h1 { color: red }\nh2 { color: green }\n");
    selectRule(styleRule("h1"));
    final Component fontSize = showPanel("font-size");
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JTextField)find((Container)fontSize, "font-size.number")).setText("14");
        ((JComboBox)find((Container)fontSize, "font-size.unit")).setSelectedItem("pt");
      }
    });
    screenshot("panel-font-size");
    final Component color = showPanel("color");
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JComboBox)find((Container)color, "color.value")).setSelectedItem("blue");
      }
    });
    final Component family = showPanel("font-family");
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JComboBox)find((Container)family, "font-family.value")).getEditor().setItem("Georgia");
      }
    });
    final Component margin = showPanel("margin-left");
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JTextField)find((Container)margin, "margin-left.number")).setText("3");
        ((JComboBox)find((Container)margin, "margin-left.unit")).setSelectedItem("em");
      }
    });
    screenshot("panel-margin");

    selectRule(styleRule("h2"));
    assertEquals("", ((JTextField)find((Container)margin, "margin-left.number")).getText());
    selectRule(styleRule("h1"));
    assertEquals("3", ((JTextField)find((Container)margin, "margin-left.number")).getText());
    assertEquals("em", ((JComboBox)find((Container)margin, "margin-left.unit")).getSelectedItem());

    CSSStyleRule saved = styleRule(saveAndRead(url).rules, "h1");
    assertEquals("14pt", saved.getStyle().getPropertyValue("font-size"));
    assertEquals("blue", saved.getStyle().getPropertyValue("color"));
    assertEquals("3em", saved.getStyle().getPropertyValue("margin-left"));
    assertEquals("Georgia", saved.getStyle().getPropertyValue("font-family"));
  }

  /**
   * A url() shows in its panel as the rule writes it: entered unchanged it stays as it was, and a
   * new address typed there is saved as a url().
   */
  @Test
  public void aUrlIsEnteredThroughItsPanel() throws Exception
  {
    String url = open("images.css", "body { background-image: url(img/bg.png) }\n");
    selectRule(styleRule("body"));
    final JComboBox value = (JComboBox)find((Container)showPanel("background-image"), "background-image.value");
    final JTextField field = (JTextField)value.getEditor().getEditorComponent();
    onEdt(new Runnable()
    {
      public void run()
      {
        field.postActionEvent();
      }
    });
    assertEquals("url(img/bg.png)", editor.getCurrentDeclaration().getPropertyValue("background-image"));
    onEdt(new Runnable()
    {
      public void run()
      {
        field.setText("img/other.png");
        field.postActionEvent();
      }
    });
    CSSStyleRule saved = styleRule(saveAndRead(url).rules, "body");
    assertEquals("url(img/other.png)", saved.getStyle().getPropertyValue("background-image"));
  }

  /**
   * The clip panel writes a rect() from its four lengths and units, and shows them again for the
   * rule selected again; a shape chosen instead replaces the rect.
   */
  @Test
  public void clipPanelWritesARect() throws Exception
  {
    String url = open("clip.css", "div { position: absolute }\nspan { color: black }\n");
    selectRule(styleRule("div"));
    final Container clip = (Container)showPanel("clip");
    onEdt(new Runnable()
    {
      public void run()
      {
        Component[] fields = components(clip, JTextField.class);
        for (int i = 0; i < 4; i++)
        {
          ((JTextField)fields[i]).setText(String.valueOf(i + 1));
        }
        ((JComboBox)components(clip, JComboBox.class)[3]).setSelectedItem("pt");
      }
    });
    screenshot("panel-clip");
    assertEquals("rect(1px, 2px, 3px, 4pt)", styleRule("div").getStyle().getPropertyValue("clip"));

    selectRule(styleRule("span"));
    selectRule(styleRule("div"));
    Component[] fields = components(clip, JTextField.class);
    for (int i = 0; i < 4; i++)
    {
      assertEquals(String.valueOf(i + 1.0f), ((JTextField)fields[i]).getText());
    }
    assertEquals("pt", ((JComboBox)components(clip, JComboBox.class)[3]).getSelectedItem());

    onEdt(new Runnable()
    {
      public void run()
      {
        ((JComboBox)components(clip, JComboBox.class)[4]).setSelectedItem("auto");
      }
    });
    assertEquals("", ((JTextField)components(clip, JTextField.class)[0]).getText());
    CSSStyleRule saved = styleRule(saveAndRead(url).rules, "div");
    assertEquals("auto", saved.getStyle().getPropertyValue("clip"));
  }

  /**
   * The panel tree offers the properties of the editor's mode: CSS 1 has no positioning and no
   * generated content, and its "display" panel only the CSS 1 values; CSS 2 has them all.
   */
  @Test
  public void panelTreeFollowsTheMode() throws Exception
  {
    open("mode.css", "p { display: block }\n");
    try
    {
      onEdt(new Runnable()
      {
        public void run()
        {
          editor.setMode(128);
        }
      });
      assertNull(panelNode("position"));
      assertNull(panelNode("content"));
      Container display = (Container)showPanel("display");
      assertEquals(5, ((JComboBox)find(display, "display.value")).getItemCount());
    }
    finally
    {
      onEdt(new Runnable()
      {
        public void run()
        {
          editor.setMode(1);
        }
      });
    }
    assertNotNull(panelNode("position"));
    assertNotNull(panelNode("content"));
    Container display = (Container)showPanel("display");
    assertEquals(19, ((JComboBox)find(display, "display.value")).getItemCount());
  }

  /**
   * The content panel adds a string to the content of a ":before" rule through the content
   * dialog; for a rule without ":before" or ":after" it stays disabled.
   */
  @Test
  public void contentPanelAddsAString() throws Exception
  {
    String url = open("content.css", "p:before { color: gray }\np { color: black }\n");
    selectRule(styleRule("p"));
    final Container content = (Container)showPanel("content");
    assertTrue(!labelled(content, JButton.class, "Add...").isEnabled());

    selectRule(styleRule("p:before"));
    final AbstractButton add = labelled(content, JButton.class, "Add...");
    assertTrue(add.isEnabled());
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        add.doClick();
      }
    });
    final Window dialog = showing(ContentPropertyDialog.class);
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        Component[] fields = components(dialog, JTextField.class);
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].isShowing() && ((JTextField)fields[i]).isEditable())
          {
            ((JTextField)fields[i]).setText("Note: ");
            break;
          }
        }
      }
    });
    screenshot("content-dialog");
    onEdt(new Runnable()
    {
      public void run()
      {
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
    screenshot("panel-content");

    CSSStyleRule saved = styleRule(saveAndRead(url).rules, "p:before");
    assertEquals("\"Note: \"", saved.getStyle().getPropertyValue("content"));
  }

  /**
   * Edit... on nested counters shows their separator editable in the content dialog; closing
   * that dialog with the window's close control, after a change, leaves the content as it was.
   */
  @Test
  public void contentDialogEditsCountersAndClosingCancels() throws Exception
  {
    String url = open("counters.css", "h1:before { content: counters(item, \". \") }\n");
    selectRule(styleRule("h1:before"));
    final Container content = (Container)showPanel("content");
    final AbstractButton edit = labelled(content, JButton.class, "Edit...");
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        ((JList)component(content, JList.class)).setSelectedIndex(0);
        edit.doClick();
      }
    });
    final Window dialog = showing(ContentPropertyDialog.class);
    assertNotNull(dialog);
    final boolean[] enabled = new boolean[1];
    onEdt(new Runnable()
    {
      public void run()
      {
        Component[] fields = components(dialog, JTextField.class);
        for (int i = 0; i < fields.length; i++)
        {
          JTextField field = (JTextField)fields[i];
          if (". ".equals(field.getText()))
          {
            enabled[0] = field.isEnabled();
            field.setText(" - ");
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_MINUS, '-'));
          }
        }
        dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
      }
    });
    waitForEdt();
    assertTrue(enabled[0]);
    CSSStyleRule saved = styleRule(saveAndRead(url).rules, "h1:before");
    assertEquals("counters(item, \". \")", saved.getStyle().getPropertyValue("content"));
  }

  /**
   * The counter panel adds a counter given in the counter dialog to "counter-reset".
   */
  @Test
  public void counterPanelResetsACounter() throws Exception
  {
    String url = open("counter.css", "h1 { color: gray }\n");
    selectRule(styleRule("h1"));
    final Container counters = (Container)showPanel("counter-reset");
    final AbstractButton add = labelled(counters, JButton.class, "Add...");
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        add.doClick();
      }
    });
    final Window dialog = showing(CounterDialog.class);
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JTextField)component(dialog, JTextField.class)).setText("chapter");
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();

    CSSStyleRule saved = styleRule(saveAndRead(url).rules, "h1");
    assertEquals("chapter", saved.getStyle().getPropertyValue("counter-reset"));
  }

  /**
   * An "@font-face" rule shows the font-face panel (the panel tree is disabled meanwhile); a
   * font weight set there is in the saved rule. A style rule brings the tree's panels back.
   */
  @Test
  public void fontFacePanelEditsTheFontFaceRule() throws Exception
  {
    String url = open("fontface.css", "@font-face { font-family: \"Demo\" }\nh1 { color: red }\n");
    final CSSRule fontFace = editor.getCSS().rules.item(0);
    selectRule(fontFace);
    final Component panel = (Component)editor.getCurrentPanel();
    assertEquals("font-face", panel.getName());
    assertTrue(!editor.getPanelTree().isEnabled());
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JComboBox)find((Container)panel, "font-weight.value")).setSelectedItem("bold");
      }
    });
    screenshot("panel-font-face");

    // the rule's row in the rule tree is as wide as its new text
    JTree rules = editor.getRulesTree();
    TreePath row = rules.getSelectionPath();
    JLabel label = (JLabel)rules.getCellRenderer().getTreeCellRendererComponent(rules,
      row.getLastPathComponent(), true, false, true, rules.getRowForPath(row), false);
    assertTrue(label.getText(), label.getText().indexOf("font-weight: bold") != -1);
    assertEquals(label.getPreferredSize().width, rules.getPathBounds(row).width);

    selectRule(styleRule("h1"));
    assertTrue(editor.getPanelTree().isEnabled());
    assertTrue(editor.getCurrentPanel() != panel);

    CSSStyleSheet2 saved = saveAndRead(url);
    assertEquals("bold", ((CSSFontFaceRule)saved.rules.item(0)).getStyle().getPropertyValue("font-weight"));
  }

  /**
   * An "@page" rule shows the page panel; a page size and a margin set there are in the saved
   * rule.
   */
  @Test
  public void pagePanelEditsThePageRule() throws Exception
  {
    String url = open("page.css", "@page { margin-top: 1in }\nh1 { color: red }\n");
    selectRule(editor.getCSS().rules.item(0));
    final Container panel = (Container)editor.getCurrentPanel();
    assertEquals("page", panel.getName());
    assertEquals("1", ((JTextField)find(panel, "margin-top.number")).getText());
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JComboBox)find(panel, "size.value")).setSelectedItem("landscape");
        ((JTextField)find(panel, "margin-left.number")).setText("2");
        ((JComboBox)find(panel, "margin-left.unit")).setSelectedItem("cm");
      }
    });
    screenshot("panel-page");

    CSSStyleDeclaration saved = ((CSSPageRule)saveAndRead(url).rules.item(0)).getStyle();
    assertEquals("landscape", saved.getPropertyValue("size"));
    assertEquals("2cm", saved.getPropertyValue("margin-left"));
    assertEquals("1in", saved.getPropertyValue("margin-top"));
  }

  /**
   * File > Choose DTD loads the DTD chosen in its dialog as the sheet's grammar, whose elements
   * the selectors are offered from.
   */
  @Test
  public void chooseDtdLoadsTheGrammar() throws Exception
  {
    open("dtd.css", "book { display: block }\n");
    final File dtd = new File(folder.getRoot(), "book.dtd");
    Writer out = new FileWriter(dtd);
    out.write("<!ELEMENT book (chapter+)>\n<!ELEMENT chapter (#PCDATA)>\n<!ATTLIST chapter title CDATA #IMPLIED>\n");
    out.close();
    invokeLater("choosedtdaction");
    final Window dialog = showing(HistoryDialog.class);
    assertNotNull(dialog);
    screenshot("choose-dtd");
    onEdt(new Runnable()
    {
      public void run()
      {
        CatalogResolver resolver = (CatalogResolver)component(dialog, CatalogResolver.class);
        resolver.setDefaults(null, dtd.getAbsolutePath(), null, null);
        resolver.loadFile(dtd.getAbsolutePath(), 0);
        button(dialog, "OK").doClick();
      }
    });
    for (int i = 0; (i < 50) && (editor.getXMLGrammar() == null); i++)
    {
      Thread.sleep(100);
    }
    assertNotNull(editor.getXMLGrammar());
    Vector elements = new Vector();
    for (Enumeration e = editor.getXMLGrammar().getElementInfos(); e.hasMoreElements();)
    {
      elements.addElement(e.nextElement().toString());
    }
    assertTrue(elements.toString(), elements.contains("book"));
    assertTrue(elements.toString(), elements.contains("chapter"));
  }

  /**
   * File > Preferences keeps the catalog files given in its dialog in the settings file, where
   * the next start reads them from; the entity brokers look ids up in them at once.
   */
  @Test
  public void preferencesKeepTheCatalogs() throws Exception
  {
    final String catalog = catalog("prefs", "-//Test//DTD Prefs//EN", "file:/tmp/prefs.dtd");
    invokeLater("preferencesaction");
    final Window dialog = showing(PreferencesDialog.class);
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        Vector catalogs = new Vector();
        catalogs.addElement(catalog);
        ((CatalogPanel)component(dialog, CatalogPanel.class)).setItems(catalogs);
      }
    });
    screenshot("preferences");
    onEdt(new Runnable()
    {
      public void run()
      {
        button(dialog, "OK").doClick();
      }
    });
    Settings restarted = new Settings();
    restarted.loadProperties();
    assertEquals(catalog, restarted.getPropertyAsString("xml.catalog.files"));
    assertEquals("file:/tmp/prefs.dtd", CatalogRegistry.getDefault().resolve("-//Test//DTD Prefs//EN", null));
  }

  /**
   * File > Export and File > Export copy write a copy of the sheet to the file chosen in their
   * dialog, given by a file: URL or by a path; the sheet stays known by its own file.
   */
  @Test
  public void exportWritesACopy() throws Exception
  {
    exportWith("exportaction", "exported.css", new File(folder.getRoot(), "exported.css").toURI().toString());
    exportWith("exportaction2", "exported2.css", new File(folder.getRoot(), "exported2.css").getPath());
  }

  private void exportWith(String action, final String name, final String target) throws Exception
  {
    final String source = open("to" + name, "em { font-style: italic }\n");
    invokeLater(action);
    final OpenDialog dialog = (OpenDialog)showing(SaveDialog.class);
    assertNotNull(dialog);
    final JButton ok = button(dialog, "Save");
    onEdt(new Runnable()
    {
      public void run()
      {
        dialog.setSystemID(target);
        ok.doClick();
      }
    });
    for (int i = 0; (i < 50) && !new File(folder.getRoot(), name).exists(); i++)
    {
      Thread.sleep(100);
    }
    waitForEdt();
    assertEquals(ruleTexts(read(source)), ruleTexts(read(target)));
    assertEquals(source, editor.getCSS().getSystemID());
  }

  /**
   * File > Language offers the languages the editor has strings for; the one chosen becomes the
   * editor's language and is kept in its settings.
   */
  @Test
  public void changeLanguageKeepsTheChosenLanguage() throws Exception
  {
    invokeLater("changelanguage");
    final Window dialog = showing(JDialog.class);
    assertNotNull(dialog);
    final JComboBox languages = (JComboBox)component(dialog, JComboBox.class);
    assertEquals(new Locale("en").getDisplayLanguage(new Locale("en")), languages.getItemAt(0));
    onEdt(new Runnable()
    {
      public void run()
      {
        languages.setSelectedIndex(0);
        button(dialog, "OK").doClick();
      }
    });
    waitForEdt();
    assertEquals("en", Settings.instance().getPropertyAsString("csseditor.language"));
    assertEquals("EN", Settings.instance().getPropertyAsString("csseditor.country"));
    assertEquals("File", ((JFrame)editor.getFrame()).getJMenuBar().getMenu(0).getText());
  }

  /**
   * File > Choose DTD takes the DTD of an entry of the catalogs of the preferences, picked in the
   * catalog browser; the selector list of the rule dialog (Rule > Modify) then offers the DTD's
   * elements, and the element picked there is the selector in the saved sheet.
   */
  @Test
  public void catalogEntryDtdOffersItsElementsAsSelectors() throws Exception
  {
    String url = open("catalogued.css", "h1 { color: red }\n");
    String dtd = write("memo.dtd", "<!ELEMENT memo (subject, line*)>\n<!ELEMENT subject (#PCDATA)>\n<!ELEMENT line (#PCDATA)>\n");
    Settings.instance().setProperty("xml.catalog.files", catalog("memo", "-//Test//DTD Memo//EN", dtd));
    invokeLater("choosedtdaction");
    final Window dialog = showing(HistoryDialog.class);
    assertNotNull(dialog);
    final CatalogResolver resolver = (CatalogResolver)component(dialog, CatalogResolver.class);
    onEdt(new Runnable()
    {
      public void run()
      {
        ((JComboBox)component(resolver, JComboBox.class)).setSelectedItem("Catalog");
      }
    });
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        button(resolver, "Browse...").doClick();
      }
    });
    final Window browser = showing("Catalog");
    assertNotNull(browser);
    final JList entries = (JList)component(browser, JList.class);
    assertEquals(1, entries.getModel().getSize());
    screenshot("catalog-browser");
    onEdt(new Runnable()
    {
      public void run()
      {
        entries.setSelectedIndex(0);
        button(browser, "OK").doClick();
      }
    });
    onEdt(new Runnable()
    {
      public void run()
      {
        button(dialog, "OK").doClick();
      }
    });
    for (int i = 0; (i < 50) && (editor.getXMLGrammar() == null); i++)
    {
      Thread.sleep(100);
    }
    assertNotNull(editor.getXMLGrammar());

    selectRule(styleRule("h1"));
    invokeLater("modifyaction");
    final Window ruleDialog = showing(RuleDialog.class);
    assertNotNull(ruleDialog);
    final JComboBox selectors = (JComboBox)component(ruleDialog, JComboBox.class);
    Vector offered = new Vector();
    for (int i = 0; i < selectors.getItemCount(); i++)
    {
      offered.addElement(selectors.getItemAt(i));
    }
    assertEquals(Arrays.asList(new String[] { "memo", "subject", "line" }), offered);
    onEdt(new Runnable()
    {
      public void run()
      {
        selectors.setSelectedItem("subject");
        button(ruleDialog, "OK").doClick();
      }
    });
    assertEquals("[subject]", selectors(saveAndRead(url)).toString());
  }

  /**
   * Help > Plug-ins lists the plug-in views found in the plug-in folders, and shows the usage and
   * about text of the one selected.
   */
  @Test
  public void pluginListShowsTheRegisteredViews() throws Exception
  {
    File sources = folder.newFolder("pluginsrc", "testplugin");
    File classes = folder.newFolder("pluginclasses");
    File plugins = folder.newFolder("plugins");
    write("pluginsrc/testplugin/HelloView.java", "package testplugin;\n" +
      "public class HelloView extends com.zalbenix.share.plugin.PluginView {\n" +
      "  public HelloView(javax.swing.text.Element e) { super(e); }\n" +
      "  public boolean allowLeft() { return true; }\n" +
      "  public boolean allowRight() { return true; }\n" +
      "  public boolean hasText() { return false; }\n" +
      "  public float getPreferredSpan(int axis) { return 0; }\n" +
      "  public void paint(java.awt.Graphics g, java.awt.Shape a) { }\n" +
      "  public java.awt.Shape modelToView(int p, java.awt.Shape a, javax.swing.text.Position.Bias b) { return a; }\n" +
      "  public int viewToModel(float x, float y, java.awt.Shape a, javax.swing.text.Position.Bias[] b) { return 0; }\n" +
      "}\n");
    write("pluginsrc/testplugin/HelloViewInfo.java", "package testplugin;\n" +
      "public class HelloViewInfo extends com.zalbenix.share.plugin.PluginViewInfo {\n" +
      "  public String getAboutString() { return \"hello view\"; }\n" +
      "  public String getUsage() { return \"shows hello\"; }\n" +
      "  public String[] getPropertiesNames() { return new String[0]; }\n" +
      "  public boolean supportsCustomization() { return false; }\n" +
      "  public com.zalbenix.share.plugin.PluginViewCustomizePanel getCustomizePanel() { return null; }\n" +
      "}\n");
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
      "-cp", System.getProperty("java.class.path"), new File(sources, "HelloView.java").getPath(),
      new File(sources, "HelloViewInfo.java").getPath()));
    JarOutputStream jar = new JarOutputStream(new java.io.FileOutputStream(new File(plugins, "hello.jar")));
    String[] names = { "HelloView", "HelloViewInfo" };
    for (int i = 0; i < names.length; i++)
    {
      jar.putNextEntry(new JarEntry("testplugin/" + names[i] + ".class"));
      jar.write(Files.readAllBytes(new File(classes, "testplugin/" + names[i] + ".class").toPath()));
      jar.closeEntry();
    }
    jar.close();
    editor.registerPluginsFromPluginsDirs(plugins.getPath());

    invokeLater("listplugins");
    final Window dialog = showing(PluginListDialog.class);
    assertNotNull(dialog);
    final JList list = (JList)component(dialog, JList.class);
    assertEquals(1, list.getModel().getSize());
    assertEquals("testplugin.HelloView", list.getModel().getElementAt(0));
    onEdt(new Runnable()
    {
      public void run()
      {
        list.setSelectedIndex(0);
      }
    });
    screenshot("plugin-list");
    assertEquals("shows hello\nhello view", ((JTextComponent)component(dialog, JTextArea.class)).getText());
    onEdt(new Runnable()
    {
      public void run()
      {
        button(dialog, "Close").doClick();
      }
    });
  }

  /**
   * The close button of a sheet's tab closes that sheet; File > Close all closes every sheet (the
   * sheet of the command line is opened again for the other tests); File > Reload of the only
   * sheet shows it again.
   */
  @Test
  public void closeTabAndCloseAll() throws Exception
  {
    open("first.css", "b { color: green }\n");
    String second = open("second.css", "i { color: blue }\n");
    int before = editor.getTabbedPane().getDocumentCount();
    perform("closetabaction");
    assertEquals(before - 1, editor.getTabbedPane().getDocumentCount());
    assertEquals(-1, BrokerOpenerThread.findDocumentNumber(second));

    // no sheet is left modified, so that Close all asks nothing
    for (int i = 0; i < editor.getTabbedPane().getDocumentCount(); i++)
    {
      final int tab = i;
      onEdt(new Runnable()
      {
        public void run()
        {
          editor.getTabbedPane().selectTab(tab);
          editor.setCurrentDocumentNumber(tab);
          editor.getCSS().setModified(false);
        }
      });
    }
    try
    {
      perform("closeallaction");
      assertEquals(0, editor.getTabbedPane().getDocumentCount());
    }
    finally
    {
      editor.loadWithBroker(sheetUrl, null, null, new ChosenResource(null, sheetUrl, "3"));
      waitForDocument(sheetUrl);
    }
    // the sheet opened shows in its tab, not the logo of no sheet; so it does after File > Reload
    assertTrue(editor.previewSplit.getTopComponent() != editor.logoLabel);
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getActionForName("refreshaction").actionPerformed(null);
        // the event thread stays busy (as with a menu's painting) while the loader opens the sheet
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
        }
      }
    });
    waitForDocument(sheetUrl);
    assertTrue(editor.previewSplit.getTopComponent() != editor.logoLabel);
  }

  /**
   * File > Print prints the sheet's text on the printer chosen in the print dialog (here a
   * printer of the test, which draws the pages it is given): one page, with text on it.
   */
  @Test
  public void printPrintsTheSheet() throws Exception
  {
    open("print.css", "h1 { color: red }\n");
    TestPrinter printer = new TestPrinter();
    PrintServiceLookup.registerService(printer);
    invokeLater("printaction");
    final Window dialog = showing("Print");
    assertNotNull(dialog);
    onEdt(new Runnable()
    {
      public void run()
      {
        button(dialog, "Print").doClick();
      }
    });
    for (int i = 0; (i < 50) && (printer.pages.size() == 0); i++)
    {
      Thread.sleep(100);
    }
    waitForEdt();
    assertEquals(1, printer.pages.size());
    BufferedImage page = (BufferedImage)printer.pages.elementAt(0);
    int inked = 0;
    for (int x = 0; x < page.getWidth(); x++)
    {
      for (int y = 0; y < page.getHeight(); y++)
      {
        if ((page.getRGB(x, y) & 0xffffff) != 0xffffff)
        {
          inked++;
        }
      }
    }
    assertTrue(inked > 0);
  }

  /**
   * A printer that draws the pages of the jobs it gets into images.
   */
  static class TestPrinter implements PrintService
  {
    Vector pages = new Vector();

    public String getName()
    {
      return "Test printer";
    }

    public DocPrintJob createPrintJob()
    {
      return new DocPrintJob()
      {
        public PrintService getPrintService()
        {
          return TestPrinter.this;
        }

        public PrintJobAttributeSet getAttributes()
        {
          return new HashPrintJobAttributeSet();
        }

        public void addPrintJobListener(PrintJobListener listener)
        {
        }

        public void removePrintJobListener(PrintJobListener listener)
        {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes)
        {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener)
        {
        }

        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException
        {
          try
          {
            Pageable book = (Pageable)doc.getPrintData();
            for (int i = 0; ; i++)
            {
              BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
              Graphics graphics = page.getGraphics();
              graphics.setColor(Color.white);
              graphics.fillRect(0, 0, 612, 792);
              if (book.getPrintable(i).print(graphics, book.getPageFormat(i), i) != Printable.PAGE_EXISTS)
              {
                return;
              }
              pages.addElement(page);
            }
          }
          catch (Exception e)
          {
            throw new PrintException(e);
          }
        }
      };
    }

    public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
    }

    public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener)
    {
    }

    public PrintServiceAttributeSet getAttributes()
    {
      return new HashPrintServiceAttributeSet();
    }

    public PrintServiceAttribute getAttribute(Class category)
    {
      return null;
    }

    public DocFlavor[] getSupportedDocFlavors()
    {
      return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE };
    }

    public boolean isDocFlavorSupported(DocFlavor flavor)
    {
      return Arrays.asList(getSupportedDocFlavors()).contains(flavor);
    }

    public Class[] getSupportedAttributeCategories()
    {
      return new Class[0];
    }

    public boolean isAttributeCategorySupported(Class category)
    {
      return false;
    }

    public Object getDefaultAttributeValue(Class category)
    {
      return null;
    }

    public Object getSupportedAttributeValues(Class category, DocFlavor flavor, AttributeSet attributes)
    {
      return null;
    }

    public boolean isAttributeValueSupported(Attribute value, DocFlavor flavor, AttributeSet attributes)
    {
      return false;
    }

    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes)
    {
      return null;
    }

    public ServiceUIFactory getServiceUIFactory()
    {
      return null;
    }
  }

  /**
   * The panel of the property shown in the tree, selected.
   */
  private static Component showPanel(final String property) throws Exception
  {
    final DefaultMutableTreeNode node = panelNode(property);
    assertNotNull(property, node);
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getPanelTree().setSelectionPath(new TreePath(node.getPath()));
      }
    });
    Component panel = (Component)editor.getCurrentPanel();
    assertEquals(property, panel.getName());
    return panel;
  }

  /**
   * The node of the panel of the property in the panel tree, or null.
   */
  private static DefaultMutableTreeNode panelNode(String property)
  {
    JTree tree = editor.getPanelTree();
    Enumeration nodes = ((DefaultMutableTreeNode)tree.getModel().getRoot()).preorderEnumeration();
    while (nodes.hasMoreElements())
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)nodes.nextElement();
      if ((node.getUserObject() instanceof Component) &&
        property.equals(((Component)node.getUserObject()).getName()))
      {
        return node;
      }
    }
    return null;
  }

  // ------------------------------------------------------------------------------ helpers

  private static String open(String name, String text) throws Exception
  {
    String url = write(name, text);
    editor.loadWithBroker(url, null, null, new ChosenResource(null, url, "3"));
    waitForDocument(url);
    select(url);
    return url;
  }

  private static JMenuItem menuItem(String menu, String label)
  {
    JMenuBar menuBar = ((JFrame)editor.getFrame()).getJMenuBar();
    for (int i = 0; i < menuBar.getMenuCount(); i++)
    {
      if (menu.equals(menuBar.getMenu(i).getText()))
      {
        for (int j = 0; j < menuBar.getMenu(i).getItemCount(); j++)
        {
          JMenuItem item = menuBar.getMenu(i).getItem(j);
          if ((item != null) && label.equals(item.getText()))
          {
            return item;
          }
        }
      }
    }
    return null;
  }

  private static void onEdt(Runnable runnable) throws Exception
  {
    SwingUtilities.invokeAndWait(runnable);
  }

  private static void waitForEdt() throws Exception
  {
    Thread.sleep(200);
    onEdt(new Runnable()
    {
      public void run()
      {
      }
    });
  }

  private static void perform(final String action) throws Exception
  {
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getActionForName(action).actionPerformed(null);
      }
    });
  }

  private static void selectRule(final CSSRule rule) throws Exception
  {
    assertNotNull(rule);
    onEdt(new Runnable()
    {
      public void run()
      {
        editor.getRulesTree().selectRule(rule);
      }
    });
  }

  /**
   * The style rule of the current sheet with the selector (in a media rule too), or null.
   */
  private static CSSStyleRule styleRule(String selector)
  {
    return styleRule(editor.getCSS().rules, selector);
  }

  private static CSSStyleRule styleRule(CSSRuleList rules, String selector)
  {
    for (int i = 0; i < rules.getLength(); i++)
    {
      if ((rules.item(i) instanceof CSSStyleRule) && selector.equals(((CSSStyleRule)rules.item(i)).getSelectorText()))
      {
        return (CSSStyleRule)rules.item(i);
      }
      if (rules.item(i) instanceof CSSMediaRule)
      {
        CSSStyleRule found = styleRule(((CSSMediaRule)rules.item(i)).getCssRules(), selector);
        if (found != null)
        {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Saves the current sheet with File > Save and reads the file back.
   */
  private static CSSStyleSheet2 saveAndRead(String url) throws Exception
  {
    perform("saveaction");
    assertTrue(!editor.getCSS().isModified());
    return read(url);
  }

  private static Vector selectors(CSSStyleSheet2 css)
  {
    Vector result = new Vector();
    for (int i = 0; i < css.rules.getLength(); i++)
    {
      if (css.rules.item(i) instanceof CSSStyleRule)
      {
        result.addElement(((CSSStyleRule)css.rules.item(i)).getSelectorText());
      }
    }
    return result;
  }

  private static int count(Vector values, Object value)
  {
    int result = 0;
    for (int i = 0; i < values.size(); i++)
    {
      if (value.equals(values.elementAt(i)))
      {
        result++;
      }
    }
    return result;
  }

  private static Component component(Container container, Class type)
  {
    Component[] found = components(container, type);
    return (found.length == 0) ? null : found[0];
  }

  private static Component[] components(Container container, Class type)
  {
    Vector found = new Vector();
    collect(container, type, found);
    Component[] result = new Component[found.size()];
    found.copyInto(result);
    return result;
  }

  private static void collect(Container container, Class type, Vector found)
  {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (type.isInstance(children[i]))
      {
        found.addElement(children[i]);
      }
      if (children[i] instanceof Container)
      {
        collect((Container)children[i], type, found);
      }
    }
  }

  private static AbstractButton labelled(Container container, Class type, String text)
  {
    Component[] all = components(container, type);
    for (int i = 0; i < all.length; i++)
    {
      if (text.equals(((AbstractButton)all[i]).getText()))
      {
        return (AbstractButton)all[i];
      }
    }
    return null;
  }

  /**
   * Takes a picture of the screen into the folder named by the system property
   * "csseditor.screenshots", when it is set (ImageMagick's import, under Xvfb).
   */
  private static void screenshot(String name) throws Exception
  {
    String dir = System.getProperty("csseditor.screenshots");
    if (dir != null)
    {
      Thread.sleep(500);
      new ProcessBuilder("import", "-window", "root", new File(dir, name + ".png").getPath()).start().waitFor();
    }
  }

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
   * Waits for a dialog with the title to show, and returns it (null when none shows).
   */
  private static Window showing(String title) throws InterruptedException
  {
    for (int i = 0; i < 100; i++)
    {
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
      {
        if ((windows[j] instanceof JDialog) && title.equals(((JDialog)windows[j]).getTitle()) && windows[j].isShowing())
        {
          return windows[j];
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  /**
   * Writes an OASIS catalog mapping the public id to the URI, and returns its path.
   */
  private static String catalog(String name, String publicId, String uri) throws IOException
  {
    write(name + "-catalog.xml", "<catalog xmlns=\"urn:oasis:names:tc:entity:xmlns:xml:catalog\">\n" +
      "  <public publicId=\"" + publicId + "\" uri=\"" + uri + "\"/>\n</catalog>\n");
    return new File(folder.getRoot(), name + "-catalog.xml").getPath();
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

  /**
   * Reads the sheet of the URL or file path from disk.
   */
  private static CSSStyleSheet2 read(String url) throws Exception
  {
    return new CSSStyleSheet2(new ChosenResource(null, FileToUrl.toUrl(url).toExternalForm(), "3"), null);
  }

  /** The text of the file the URL or file path names. */
  private static String text(String url) throws Exception
  {
    return new String(FileToUrl.toUrl(url).openStream().readAllBytes(), "UTF-8");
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


  /**
   * File > Close of a modified sheet keeps it open when its question is closed by the window's
   * close button, as with Cancel.
   */
  @Test
  public void closingTheQuestionKeepsTheModifiedSheet() throws Exception
  {
    open("kept.css", "i { color: olive }\n");
    editor.getCSS().setModified(true);
    int before = editor.getTabbedPane().getDocumentCount();
    invokeLater("closeaction");
    final Window question = showing(Resources.getResourceString("RELOAD_BOX_TITLE"));
    assertNotNull(question);
    onEdt(new Runnable()
    {
      public void run()
      {
        question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING));
      }
    });
    waitForEdt();
    assertEquals(before, editor.getTabbedPane().getDocumentCount());
    assertTrue(editor.getCSS().isModified());
    editor.getCSS().setModified(false);
    perform("closeaction");
  }
}
