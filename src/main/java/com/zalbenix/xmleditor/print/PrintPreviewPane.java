package com.zalbenix.xmleditor.print;

import com.zalbenix.text.Element2;
import com.zalbenix.text.XMLEditingPane;
import com.zalbenix.xml.XmlParser;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.model.XMLPaneEditorKit;
import com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI;
import com.zalbenix.xmleditor.utils.Resources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import gnu.regexp.REMatch;
import gnu.regexp.RESyntax;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.View;

/**
 * The print preview of a document: the pages its views are printed on, one below the other. The
 * pane holds the document (so that the view can be switched back) but does not edit it. The
 * pages shown are the pages {@link #print(Graphics, PageFormat, int)} gives the printer.
 */
public class PrintPreviewPane extends XMLEditingPane implements EditableTextComponent, Printable {

  /** Space around the pages on the screen */
  protected static final int GAP = 12;

  /** The view the pages are painted from */
  protected View pagesView;
  /** The format of the pages */
  protected PageFormat pageFormat = new PageFormat();
  /** The height of the laid out views */
  protected int contentHeight = 0;

  static {
    // The UI delegate of the editor's panes, as the full pane registers it; the keymap must exist
    // before the UI is installed.
    XMLEditorPaneUI.getKeymap();
    UIManager.put("XMLEditorPaneUI", "com.zalbenix.xmleditor.plaf.Default.XMLEditorPaneUI");
  }

  public PrintPreviewPane() {
    super(XMLEditor.getInstance().getFrame(), XmlEditorSettings.getInstance(),
          Resources.getInstance());
    setEditable(false);
  }

  public String getUIClassID() {
    return "XMLEditorPaneUI";
  }

  protected EditorKit createDefaultEditorKit() {
    return new XMLPaneEditorKit();
  }

  /**
   * Lays the view out at the width of the page.
   *
   * @param view the view to print, or null for the pane's own view
   * @param format the page format
   */
  public void setPages(View view, PageFormat format) {
    pagesView = view;
    if (format != null)
      pageFormat = format;
    View pages = getPagesView();
    if (pages != null) {
      int width = (int)pageFormat.getImageableWidth();
      pages.setSize(width, Short.MAX_VALUE);
      contentHeight = (int)Math.ceil(pages.getPreferredSpan(View.Y_AXIS));
      pages.setSize(width, contentHeight);
    }
    revalidate();
    repaint();
  }

  /**
   * The view the pages are painted from.
   */
  protected View getPagesView() {
    return pagesView != null ? pagesView : getRootView();
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /**
   * The number of pages of the given format the views fill.
   */
  public int getPageCount(PageFormat format) {
    double pageHeight = format.getImageableHeight();
    return Math.max(1, (int)Math.ceil(contentHeight / pageHeight));
  }

  /**
   * Paints one page: the slice of the views that falls on it.
   */
  public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
    View pages = getPagesView();
    if (pages == null || pageIndex >= getPageCount(format))
      return Printable.NO_SUCH_PAGE;
    int width = (int)format.getImageableWidth();
    int height = (int)format.getImageableHeight();
    Graphics2D g2 = (Graphics2D)graphics.create();
    Document document = getDocument();
    if (document instanceof AbstractDocument)
      ((AbstractDocument)document).readLock();
    try {
      g2.translate(format.getImageableX(), format.getImageableY());
      g2.clipRect(0, 0, width, height);
      g2.translate(0, -pageIndex * height);
      g2.setColor(Color.black);
      pages.paint(g2, new Rectangle(0, 0, width, contentHeight));
    } finally {
      if (document instanceof AbstractDocument)
        ((AbstractDocument)document).readUnlock();
      g2.dispose();
    }
    return Printable.PAGE_EXISTS;
  }

  /**
   * The pages, one below the other, on a grey ground.
   */
  protected void paintComponent(Graphics g) {
    g.setColor(Color.gray);
    g.fillRect(0, 0, getWidth(), getHeight());
    int pageWidth = (int)pageFormat.getWidth();
    int pageHeight = (int)pageFormat.getHeight();
    int count = getPageCount(pageFormat);
    for (int i = 0; i < count; i++) {
      int y = GAP + i * (pageHeight + GAP);
      Rectangle clip = g.getClipBounds();
      if (clip != null && !clip.intersects(new Rectangle(GAP, y, pageWidth, pageHeight)))
        continue;
      g.setColor(Color.white);
      g.fillRect(GAP, y, pageWidth, pageHeight);
      g.setColor(Color.black);
      g.drawRect(GAP, y, pageWidth, pageHeight);
      Graphics page = g.create(GAP, y, pageWidth, pageHeight);
      try {
        print(page, pageFormat, i);
      } catch (PrinterException e) {
        // nothing to paint on this page
      } finally {
        page.dispose();
      }
    }
  }

  public Dimension getPreferredSize() {
    int count = getPageCount(pageFormat);
    return new Dimension((int)pageFormat.getWidth() + 2 * GAP,
                         count * ((int)pageFormat.getHeight() + GAP) + GAP);
  }

  /**
   * The pane becomes the current one.
   */
  public void undo() {
    prepareForSwitchIn();
  }

  /**
   * Another pane becomes the current one.
   */
  public void redo() {
    prepareForSwitchOut();
  }

  /**
   * The pane is closed.
   */
  public void initialize() {
    pagesView = null;
    prepareToDie();
  }

  /**
   * Nothing is searched in the preview.
   */
  public boolean supportsOperation(int operation) {
    return false;
  }

  public int findText(String text, int offset, int direction, boolean caseSensitive) {
    return -1;
  }

  public REMatch findRegex(String text, int offset, RESyntax syntax, boolean caseSensitive) {
    return null;
  }

  public Element2 findNextNode(String text, Element2 element, int offset, boolean force) {
    return null;
  }

  public Element2 findPreviousNode(String text, Element2 element, int offset, boolean force) {
    return null;
  }

  public Element2 findNodeByName(String text, Element2 element, int offset, boolean force) {
    return null;
  }

  /**
   * Nothing in the preview can be changed.
   */
  public boolean isOffsetEditable(int offset) {
    return false;
  }

  public boolean isOffsetInMarkup(int offset) {
    return true;
  }

  /**
   * The preview keeps no parser of its own.
   */
  public XmlParser getXmlDocument() {
    return null;
  }
}
