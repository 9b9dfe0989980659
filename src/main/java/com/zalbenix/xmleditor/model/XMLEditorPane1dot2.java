package com.zalbenix.xmleditor.model;

import com.zalbenix.ui.NamedCounter;
import com.zalbenix.ui.ProgressThread;
import com.zalbenix.xmleditor.ui.DnDTreeBase;
import com.zalbenix.xmleditor.ui.XMLDnDTree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;

/**
 * Editor pane that can be printed, two pages of its contents side by side
 * on each sheet.
 */
public class XMLEditorPane1dot2 extends DocumentModel implements Printable {


  public XMLEditorPane1dot2(JFrame frame) 
  {
    super(frame);
  }

  protected DnDTreeBase createTree(TreeNode root)
  {
    return new XMLDnDTree(root);
  }


  /**
   * Returns the number of imageable page heights needed for the contents.
   */
  public int getNumberOfPages(PageFormat pageFormat) {

    int heightPer = (int) pageFormat.getImageableHeight();
    // Example: a content height of 2500 with an imageable height of 700 gives ceil(3.57) = 4
    // pages; a zero imageable height would make this divide by zero.
    return  (int) Math.ceil( (double) getHeight() / heightPer);
  }


  int numPage = -1;
  int totalPage = -1;
  ProgressThread printMonitor;
  NamedCounter printProgress;
  
  /** 
   * The print routine. Each sheet holds two pages of the contents.
   */
  public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
    
    Graphics2D g2d = (Graphics2D) g;
    
    double yOffset = pageFormat.getImageableY();
    double xOffset = pageFormat.getImageableX();
    double heightPer = pageFormat.getImageableHeight();
    double widthPer = pageFormat.getImageableWidth();
    
    if(pageFormat.getOrientation() == PageFormat.LANDSCAPE) {
      int size = (int) pageFormat.getHeight();
      g2d.rotate(Math.toRadians(90), size/2, size/2);
    }
    
    g2d.setClip(new Rectangle(0, 0, 2000, 2000));
    g2d.setColor(Color.black);

    // The first call after setPrintStatus sets up the progress counter and sets numPage to 0, so
    // later calls take the else branch instead.
    if(printMonitor != null && numPage == -1) {
      totalPage =  getNumberOfPages(pageFormat);

      // The counter counts sheets, and each sheet holds two pages; for 5 pages rounding up
      // gives 3.
      printProgress = new NamedCounter("Printing", (totalPage + 1) / 2);
      printMonitor.enqueue(printProgress);
      printMonitor.complete(printProgress);

      numPage = 0;
    } else {
      if (printMonitor == null)
        totalPage = getNumberOfPages(pageFormat);
      // Sheets whose first page is past the last page end the job; with 4 pages, indexes 0 and 1
      // pass this test.
      if ( pageIndex * 2 >= totalPage)
        return NO_SUCH_PAGE;
      // The printer may ask for the same sheet more than once, so progress moves only when the
      // index goes past the last one counted.
      if(printMonitor != null && pageIndex > numPage) {
        numPage++;
        printMonitor.complete(printProgress);
      }
    }

    // Sheet n starts at page 2n, so the first half begins at content offset 2n times the page
    // height.
    int y = (int) (pageIndex * 2 *heightPer);        
    // The last page may be shorter than a full page, so the clip is cut to the content height that
    // is left.
    int pHeight = (int) Math.min(getHeight() - y, heightPer);
        
    g2d.translate(xOffset, yOffset - y);
    g2d.setClip(new Rectangle(0, y, (int) widthPer, pHeight));
    paint(g2d);	

    // The right-hand page is drawn only if it exists; with an odd page count, the last sheet has
    // only a left page.
    if(pageIndex *2 + 1 < totalPage) {
      y = (int) ((pageIndex * 2 + 1) * heightPer);     
      pHeight = (int) Math.min(getHeight() - y, heightPer);

      // This moves right by the pane width for the second page; the reverse translate below has to
      // mirror it exactly.
      g2d.translate(getWidth(), - heightPer);  
      g2d.setClip(new Rectangle(0, y, (int) widthPer, pHeight));
      paint(g2d);	
      g2d.translate(- getWidth(), heightPer);  	
    }

    // This undoes the first translate so the Graphics goes back with its original origin.
    g2d.translate(- xOffset, - yOffset + (int) (pageIndex * 2 *heightPer));

    return PAGE_EXISTS;
  }
  
  public void resetPrintStatus() {
    printMonitor = null;
    printProgress = null;
    numPage = -1;
    // After a reset totalPage is 0, not -1, and numPage is -1 again, so the next print with a
    // monitor starts a new count.
    totalPage = 0;
  }

  public void setPrintStatus(ProgressThread pt) {
    printMonitor = pt;
  }
}
