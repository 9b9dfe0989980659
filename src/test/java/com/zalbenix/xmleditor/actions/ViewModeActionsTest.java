/*
 * Switches the open document between the editor's view modes through registered actions and menu
 * items. run calls an action on the event thread and then waits for events. stayInTheSourceView
 * clicks a View item while the source is not well-formed and expects the Parser messages dialog
 * and no switch. The first test breaks the source text, fails to leave it, completes the element
 * and returns to the tree view with from in place and the style sheet kept. The second compares
 * the preview's page count with the pages of a PostScript print job, and the third reads the modal
 * view-source dialog.
 */
package com.zalbenix.xmleditor.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.XMLEditorPane;
import com.zalbenix.xmleditor.print.PrintPreviewPane;
import com.zalbenix.xmleditor.sourceview.SourceViewDocument;
import com.zalbenix.xmleditor.sourceview.SourceViewPane;
import com.zalbenix.xmleditor.utils.MenuManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;

import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The view modes of View menu on a document of the running editor (under Xvfb): the source view
 * shows the document as XML text whose edit is in the tree after switching back, and the print
 * preview shows the pages that printing hands to Java's PrinterJob.
 */
public class ViewModeActionsTest {

  /**
   * Calls actionPerformed with a null event synchronously on the event thread, then waits for
   * events so the mode switch has been handled before the caller asserts.
   */
  static void run(final String action) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ActionRegistry.getAction(action).actionPerformed(null);
      }
    });
    RunningEditor.waitForEvents();
  }

  @Test
  public void anEditInTheSourceViewIsInTheTreeAfterSwitchingBack() throws Exception {
    RunningEditor.write("letter.css", "letter, to, from { display: block }\n");
    RunningEditor.open("letter.xml", "<?xml version=\"1.0\"?>\n"
      + "<?xml-stylesheet type=\"text/css\" href=\"letter.css\"?>\n<letter><to>Tove</to></letter>\n");
    // The first entry of the style sheet menu is clicked so the document is laid out with a style
    // sheet before switching; the last assertion checks it is still letter.css after the round
    // trip.
    chooseFirstStyleSheet();
    run("sourceview");
    assertTrue(XMLEditor.getCurrentEditingPane() instanceof SourceViewPane);
    SourceViewPane source = (SourceViewPane)XMLEditor.getCurrentEditingPane();
    SourceViewDocument text = null;
    // The source document is polled every 100 ms, up to 100 tries, until getXMLSourceDocument
    // gives one whose isStreamed is true; only then is its text complete enough to search.
    for (int i = 0; i < 100 && (text == null || !text.isStreamed()); i++) {
      Thread.sleep(100);
      text = source.getXMLSourceDocument();
    }
    String xml = text.getText();
    assertTrue(xml, xml.indexOf("<to>Tove</to>") >= 0);
    // An unclosed "<from>Jani" before </letter> leaves the text not well-formed for the two
    // attempts that follow.
    text.insertString(xml.indexOf("</letter>"), "<from>Jani", null);

    // text that is not well-formed stays in the source view
    stayInTheSourceView("inlinetagsview", source);
    stayInTheSourceView("printpreviewmode", source);

    // The text is read again because the first insert moved the offset of </letter>; closing from
    // here makes the text well-formed.
    xml = text.getText();
    text.insertString(xml.indexOf("</letter>"), "</from>", null);
    // notagsview now parses the source back into the tree, and its menu item must be the one
    // ticked.
    run("notagsview");
    assertTrue(XMLEditor.getCurrentEditingPane() instanceof XMLEditorPane);
    assertTrue(XMLEditor.getInstance().getMenuManager().getMenuItem("notagsview").isSelected());
    XmlDocument document = XMLEditor.getCurrentDocument();
    assertTrue(document.getText(0, document.getLength()).indexOf("Jani") >= 0);
    XMLEditingPane pane = (XMLEditingPane)XMLEditor.getCurrentEditingPane();
    // letter now has two children in the tree model, to and the new from.
    assertEquals(2, pane.getTreeView().getModel().getChildCount(document.getRootXMLElement()));
    // the document keeps its style sheet
    assertTrue(document.getStyleSheet().getSystemID().endsWith("/letter.css"));
  }

  /**
   * Clicks the View menu's item on a source view whose text does not parse: the parser messages
   * show, the source view stays and the menu ticks it.
   */
  static void stayInTheSourceView(String item, SourceViewPane source) throws Exception {
    // The click is posted with later so the test thread is not held by it and can wait for the
    // Parser messages window.
    final MenuManager menus = XMLEditor.getInstance().getMenuManager();
    final JMenuItem clicked = menus.getMenuItem(item);
    RunningEditor.later(new Runnable() {
      public void run() {
        clicked.doClick();
      }
    });
    final JDialog messages =
      (JDialog)RunningEditor.waitForWindow(JDialog.class, "Parser messages");
    String shown = ((JTextArea)find(messages.getContentPane(), JTextArea.class)).getText();
    // The messages must mention from, the element left open.
    assertTrue(shown, shown.indexOf("from") >= 0);
    RunningEditor.onEventThread(new Runnable() {
      public void run() {
        // The dialog is disposed rather than answered; waitForEvents then lets the click finish
        // before the pane and menu are checked.
        messages.dispose();
      }
    });
    RunningEditor.waitForEvents();
    assertTrue(XMLEditor.getCurrentEditingPane() == source);
    assertTrue(menus.getMenuItem("sourceview").isSelected());
  }

  /**
   * Clicks item 0 of the entry stored under "stylesheet" in the menu manager's item map; the cast
   * requires that entry to be a JMenu.
   */
  static void chooseFirstStyleSheet() throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((javax.swing.JMenu)XMLEditor.getInstance().getMenuManager().getMenuItems().get("stylesheet"))
          .getItem(0).doClick();
      }
    });
  }

  @Test
  public void thePrintPreviewShowsThePagesPrintingHandsToThePrinterJob() throws Exception {
    StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n"
      + "<?xml-stylesheet type=\"text/css\" href=\"long.css\"?>\n<book>");
    // 150 paragraphs shown as blocks need more than one page, so the count must exceed 1.
    for (int i = 0; i < 150; i++)
      xml.append("<para>Paragraph number " + i + " with some text.</para>");
    RunningEditor.write("long.css", "book, para { display: block }\n");
    RunningEditor.open("long.xml", xml.append("</book>\n").toString());
    chooseFirstStyleSheet();
    run("printpreview");
    assertTrue(XMLEditor.getCurrentEditingPane() instanceof PrintPreviewPane);
    PrintPreviewPane preview = (PrintPreviewPane)XMLEditor.getCurrentEditingPane();
    PageFormat format = preview.getPageFormat();
    // The count uses the preview's own PageFormat, and the job below is given the same one, so
    // both paginate the same way.
    int pages = preview.getPageCount(format);
    assertTrue("pages: " + pages, pages > 1);

    // what File > Print gives the PrinterJob, printed to a PostScript stream (no printer here)
    StreamPrintServiceFactory[] factories =
      PrinterJob.lookupStreamPrintServices("application/postscript");
    // With no PostScript stream service installed the test is skipped rather than failed.
    Assume.assumeTrue(factories.length > 0);
    ByteArrayOutputStream postscript = new ByteArrayOutputStream();
    StreamPrintService service = factories[0].getPrintService(postscript);
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintService(service);
    job.setPrintable(preview, format);
    job.print();
    // ISO-8859-1 maps each byte to one char, so the DSC comments read back unchanged. For example,
    // with 4 pages "%%Page: 4 " must appear and "%%Page: 5 " must not; the trailing space keeps 4
    // from matching 40.
    String printed = postscript.toString("ISO-8859-1");
    assertTrue(printed.indexOf("%%Page: " + pages + " ") >= 0);
    assertTrue(printed.indexOf("%%Page: " + (pages + 1) + " ") < 0);

    run("notagsview");
    assertTrue(XMLEditor.getCurrentEditingPane() instanceof XMLEditorPane);
  }

  /**
   * Depth-first search: a component of the type is returned before its own children are looked at;
   * null if there is none.
   */
  static Component find(Container container, Class type) {
    Component[] children = container.getComponents();
    for (int i = 0; i < children.length; i++) {
      if (type.isInstance(children[i]))
        return children[i];
      if (children[i] instanceof Container && find((Container)children[i], type) != null)
        return find((Container)children[i], type);
    }
    return null;
  }

  @Test
  public void theViewSourceDialogShowsTheDocumentAsXmlText() throws Exception {
    RunningEditor.open("shown.xml", "<?xml version=\"1.0\"?>\n<letter><to>Shown</to></letter>\n");
    // the dialog is modal: it is opened from a later event
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ActionRegistry.getAction("viewsource").actionPerformed(null);
      }
    });
    JDialog dialog = null;
    // Polls every 100 ms, up to 100 times, for a showing JDialog whose title ends with /shown.xml,
    // the file just opened.
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      Window[] windows = Window.getWindows();
      for (int j = 0; j < windows.length; j++)
        if (windows[j] instanceof JDialog && windows[j].isShowing()
            && ((JDialog)windows[j]).getTitle().endsWith("/shown.xml"))
          dialog = (JDialog)windows[j];
    }
    final JDialog shown = dialog;
    String text = ((JEditorPane)find(shown.getContentPane(), JEditorPane.class)).getText();
    assertTrue(text, text.indexOf("<to>Shown</to>") >= 0);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((AbstractButton)find(shown.getContentPane(), AbstractButton.class)).doClick();
      }
    });
    assertTrue(!shown.isShowing());
  }
}
