/*
 * Preview dialog variant that adds a print button and a printable editor pane when
 * Platform.supportsPrinting reports printing support, and otherwise offers only save and close.
 * printIt casts previewPane to PrintableEditorPane, the type createEditorPane returns under that
 * same check, and hands it to a PrinterJob. Button clicks go through small static listener classes
 * that each hold a reference to the dialog. localeChanged relabels the title and buttons from the
 * new locale.
 */
package com.zalbenix.xmleditor.dialogs;

import com.zalbenix.ui.PrintableEditorPane;
import com.zalbenix.utils.LocaleEvent;
import com.zalbenix.utils.Platform;
import com.zalbenix.xmleditor.utils.Messages;
import com.zalbenix.xmleditor.xsl.ExportXSL;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

// This version uses some 1.2 features when printing is available.
public class PreviewFrame1dot2 extends PreviewDialog {

  /**
   * Stays null when printing is unsupported, which is why localeChanged checks it before
   * relabelling.
   */
  protected JButton printButton;

  /**
   * Create a PreviewFrame with a dimension of 640x460
   */
  public PreviewFrame1dot2(Frame parent, boolean modal, ExportXSL exportTransform, File exportSettingsFile) {
    // Uses a default size of 640 by 460.
    super(parent, modal, new Dimension(640,460), exportTransform, exportSettingsFile);
    
  }

  /**
   * Create a PreviewFrame with the given dimension
   */
  public PreviewFrame1dot2(Frame parent, boolean modal, Dimension dim, ExportXSL exportTransform, File exportSettingsFile) {
    super(parent, modal, dim, exportTransform, exportSettingsFile);
  }

  public JPanel buildButtonPanel() {
    // Buttons are added in the order print (only if supported), save, close; the save and close
    // buttons go into the fields that localeChanged relabels.
    JPanel panel = new JPanel();

    // print button only where printing is supported
    if (Platform.supportsPrinting()) {
      this.printButton = new JButton(Messages.getString(currentLocale, "previewframe.printbutton"));
      printButton.addActionListener(new PrintActionListener(this));
      panel.add(printButton);
    }

    this.saveButton = new JButton(Messages.getString(currentLocale, "previewframe.savebutton"));
    saveButton.addActionListener(new SaveActionListener(this));
    panel.add(saveButton);

    this.closeButton = new JButton(Messages.getString(currentLocale, "previewframe.closebutton"));
    closeButton.addActionListener(new CloseActionListener(this));
    panel.add(closeButton);

    panel.setBorder(BorderFactory.createEtchedBorder());
    return panel;
  }

  public JEditorPane createEditorPane() {
    JEditorPane pane;
    // A printable pane is needed here because printIt casts previewPane to PrintableEditorPane
    // under the same condition.
    if (Platform.supportsPrinting()) {
      pane = new PrintableEditorPane();
    } else {
      pane = new JEditorPane();
    }
    return pane;
  }

  /**
   * Locale has changed
   * @param e The locale event
   */
  public void localeChanged(LocaleEvent e) {
    registerLocaleListener();
    // currentLocale is set before the lookups below, so every label comes from the new locale.
    currentLocale = e.getLocale();
    setTitle(Messages.getString(currentLocale, "previewframe.dialogtitle"));
    if (printButton != null)
      printButton.setText(Messages.getString(currentLocale, "previewframe.printbutton"));
    saveButton.setText(Messages.getString(currentLocale, "previewframe.savebutton"));
    closeButton.setText(Messages.getString(currentLocale, "previewframe.closebutton"));
    /* discard the file chooser */
    fileChooser = null;
    restoreWindowState();
  }

  /**
   * Listener for the Print button
   */
  static private class PrintActionListener implements ActionListener {
    private final PreviewFrame1dot2 frame;
    PrintActionListener(final PreviewFrame1dot2 pf) {
      this.frame = pf;
    }
    public void actionPerformed(ActionEvent e) {
      frame.printIt();
    }
  }

  /**
   * Listener for the Save button
   */
  static private class SaveActionListener implements ActionListener {
    private final PreviewFrame1dot2 frame;
    SaveActionListener(final PreviewFrame1dot2 pf) {
      this.frame = pf;
    }
    public void actionPerformed(ActionEvent e) {
      frame.save();
    }
  }

  /**
   * Listener for the Close button
   */
  static private class CloseActionListener implements ActionListener {
    private final PreviewFrame1dot2 frame;
    CloseActionListener(final PreviewFrame1dot2 pf) {
      this.frame = pf;
    }
    public void actionPerformed(ActionEvent e) {
      frame.setVisible(false);
    }
  }
  
  /**
   * Start the printing process
   */
  protected void printIt() {
    // Does nothing when printing is unsupported, since previewPane then need not be a
    // PrintableEditorPane.
    if (Platform.supportsPrinting()) {
      PrintableEditorPane pepane = (PrintableEditorPane) this.previewPane;
      pepane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      PrinterJob pjob = PrinterJob.getPrinterJob();
      // The page format chosen in pageDialog is applied to the printable; if that dialog is
      // cancelled, PrinterJob returns the default page unchanged and printing continues with it.
      pjob.setPrintable(pepane, pjob.pageDialog(pjob.defaultPage()));
      // A false result means the print dialog was cancelled, and nothing is printed.
      if (pjob.printDialog()) {
        try {
          // Print failures are logged and reported to the user; the cursor is reset below in every
          // case because the exception is caught here.
          pjob.print();
        } catch (Exception err) {
          System.out.println("Exception in printIt " + err);
          JOptionPane.showMessageDialog(pepane, err.toString(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
      }
      // Restores the normal cursor whether printing ran, was cancelled or failed.
      pepane.setCursor(Cursor.getDefaultCursor());
    }
  }

}
