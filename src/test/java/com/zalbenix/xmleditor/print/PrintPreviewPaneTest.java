/*
 * Writes a book of 150 paragraphs to a temporary file and loads it into a BaseEditorModel whose
 * CSS makes every element a block. The model is shown in a SimpleEditingPane inside a visible
 * frame so its views are laid out. A PrintPreviewPane is then built from the first child of the
 * pane's root view. On the event thread, page 0 is printed into a white image and checked for ink,
 * and the index just past the last page must report no page. The frame is disposed in a finally
 * block whatever the assertions do.
 */
package com.zalbenix.xmleditor.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.text.BaseEditorModel;
import com.zalbenix.text.css.CssStyleResolver;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xmleditor.RunningEditor;
import com.zalbenix.xmleditor.model.SimpleEditingPane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The print preview shows the pages a document's views are printed on (run under Xvfb).
 */
public class PrintPreviewPaneTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void previewShowsTheDocumentOnPages() throws Exception {
    // the preview belongs to the running editor
    RunningEditor.get();
    StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?>\n<book><title>Hello</title>");
    // 150 block paragraphs make the document longer than one page, which the pages > 1 check
    // relies on.
    for (int i = 0; i < 150; i++)
      xml.append("<para>Paragraph number " + i + " with some text.</para>");
    xml.append("</book>\n");
    File file = new File(folder.getRoot(), "book.xml");
    Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
    out.write(xml.toString());
    out.close();
    EntityBroker broker = EntityBroker.create(null, null, null, null, null);
    final BaseEditorModel model = new BaseEditorModel(broker,
      new ChosenResource(null, file.toURI().toString(), "file", "2"),
      new CssStyleResolver(new ByteArrayInputStream(
        "book, title, para { display: block }".getBytes("UTF-8")), null),
      null, null, null, null);

    final PrintPreviewPane[] preview = new PrintPreviewPane[1];
    final JFrame[] frame = new JFrame[1];
    // Building, showing and validating the frame on the event thread lays out the views before the
    // preview builder takes the root view's first child.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        SimpleEditingPane pane = new SimpleEditingPane();
        pane.setDocument(model);
        frame[0] = new JFrame();
        frame[0].getContentPane().add(new JScrollPane(pane));
        frame[0].setSize(500, 400);
        frame[0].setVisible(true);
        frame[0].validate();
        PrintPreviewBuilder builder = PrintPreviewBuilder.create();
        builder.setDocument(model);
        builder.setRootView(pane.getUI().getRootView(pane).getView(0));
        preview[0] = builder.build();
      }
    });
    try {
      // printed on the event thread, as the window paints the same views there
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          try {
            PageFormat format = preview[0].getPageFormat();
            // The page count depends on the page format, so the same format is used for counting
            // and printing.
            int pages = preview[0].getPageCount(format);
            assertTrue("pages: " + pages, pages > 1);
            assertEquals(model, preview[0].getDocument());

            // the first page holds text: dark pixels inside the printable area
            BufferedImage image = new BufferedImage((int)format.getWidth(), (int)format.getHeight(),
                                                    BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(Color.white);
            // With a white background, any non-white pixel left after printing counts as ink.
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            assertEquals(Printable.PAGE_EXISTS, preview[0].print(g, format, 0));
            boolean ink = false;
            // The scan stops at the first non-white pixel. Masking with 0xffffff drops the alpha
            // byte that getRGB returns.
            for (int x = 0; x < image.getWidth() && !ink; x++)
              for (int y = 0; y < image.getHeight() && !ink; y++)
                ink = (image.getRGB(x, y) & 0xffffff) != 0xffffff;
            assertTrue(ink);
            // Pages are numbered from 0, so index pages is one past the last page. For 3 pages,
            // index 3 gives NO_SUCH_PAGE.
            assertEquals(Printable.NO_SUCH_PAGE, preview[0].print(g, format, pages));
          } catch (java.awt.print.PrinterException e) {
            // Runnable.run cannot throw the checked PrinterException, so it is wrapped and the
            // test fails with it.
            throw new AssertionError(e);
          }
        }
      });
    } finally {
      // Runs in finally so the frame is disposed even when an assertion fails.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          frame[0].dispose();
        }
      });
    }
  }
}
