package com.zalbenix.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.Serializable;

import javax.swing.JEditorPane;

/**
 * JEditorPane that prints itself scaled to the page width, split over as
 * many pages as needed.
 */
public class PrintableEditorPane extends JEditorPane implements Printable,
  Serializable
{
  /**
   * Prints the component scaled to the page width and split into slices one page high. A 600x1500
   * component on a 450x650 imageable area gives scale 0.75, scaled height 1125, 1.73 pages, so 2
   * pages.
   */
  public int print(Graphics graphics, PageFormat pf, int pageIndex)
  throws PrinterException
    {
      Graphics2D g2 = (Graphics2D) graphics;
      g2.setColor(Color.black);

      // [1] Determine the total scalable number of pages
      // width/height that the component should be scaled to
      Dimension d = this.getSize();
      double cWidth = d.width;
      double cHeight = d.height;
      double pageHeight = pf.getImageableHeight();
      double scale = pf.getImageableWidth() / cWidth;
      double scaledHeight = cHeight * scale;
      // the "float" number of scaled pages
      double scaleddPages = scaledHeight / pageHeight;
      // the int total of scaled pages
      int totalNumPages = (int) Math.ceil(scaleddPages);

      // [2] Stop the printing pages when reaching the end
      if (pageIndex >= totalNumPages)
        {
          // Returning NO_SUCH_PAGE ends the print job.
          return Printable.NO_SUCH_PAGE;
        }

      // [3] Translate in accord with the corresponding page
      g2.translate(pf.getImageableX(), pf.getImageableY());
      // Shifts the view up by the pages already printed. This happens before scaling, so the
      // offset is in page units.
      g2.translate(0, - pageIndex * pageHeight);
  
      // [4] Scale the component to fit evenly the page being printed
      g2.scale(scale, scale);
      paint(g2);
      return Printable.PAGE_EXISTS;
    }

}
