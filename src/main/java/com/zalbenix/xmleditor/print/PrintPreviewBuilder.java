package com.zalbenix.xmleditor.print;

import com.zalbenix.text.XmlDocument;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.text.Document;
import javax.swing.text.View;

/**
 * Builds the print preview of a document: the pane that shows the pages the document's views
 * would be printed on, in the page format of the default printer (or the default page format
 * when there is no printer).
 */
public class PrintPreviewBuilder {

  protected Document document;
  protected View rootView;

  protected PrintPreviewBuilder() {
  }

  public static PrintPreviewBuilder create() {
    return new PrintPreviewBuilder();
  }

  /**
   * The document previewed.
   */
  public void setDocument(Document document) {
    this.document = document;
  }

  /**
   * The view of the document the pages are painted from.
   */
  public void setRootView(View rootView) {
    this.rootView = rootView;
  }

  /**
   * Makes the preview pane: it holds the document and shows its pages.
   */
  public PrintPreviewPane build() {
    PrintPreviewPane pane = new PrintPreviewPane();
    if (document instanceof XmlDocument)
      pane.setDocument((XmlDocument)document);
    else if (document != null)
      pane.setDocument(document);
    pane.setPages(rootView, getPageFormat());
    return pane;
  }

  /**
   * The page format of the default printer, or the default one.
   */
  protected PageFormat getPageFormat() {
    try {
      return PrinterJob.getPrinterJob().defaultPage();
    } catch (Exception e) {
      return new PageFormat();
    }
  }
}
