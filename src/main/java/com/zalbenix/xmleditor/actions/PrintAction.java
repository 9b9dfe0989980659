package com.zalbenix.xmleditor.actions;

import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.model.EditableTextComponent;
import com.zalbenix.xmleditor.print.PrintPreviewPane;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Registered as "print": hands the pages of the print preview to the printer through Java's
 * PrinterJob. From another view the print preview is shown first, so the pages printed are the
 * pages it shows.
 */
public class PrintAction extends AbstractAction {
  PrintAction() {
    super("print");
  }

  public void actionPerformed(ActionEvent aEvent) {
    if (!(XMLEditor.getCurrentEditingPane() instanceof PrintPreviewPane)) {
      ActionRegistry.getAction("printpreview").actionPerformed(aEvent);
    }
    EditableTextComponent pane = XMLEditor.getCurrentEditingPane();
    if (!(pane instanceof PrintPreviewPane)) {
      return;
    }
    PrintPreviewPane pages = (PrintPreviewPane)pane;
    PrinterJob job = PrinterJob.getPrinterJob();
    job.setPrintable(pages, pages.getPageFormat());
    try {
      if (job.printDialog()) {
        job.print();
      }
    } catch (PrinterException e) {
      JOptionPane.showMessageDialog(XMLEditor.getInstance().getFrame(), e.getMessage());
    }
  }
}
