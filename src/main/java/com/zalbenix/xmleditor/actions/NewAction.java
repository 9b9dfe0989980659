/*
 * Asks the user for a DTD and a style sheet for a new document through a single HistoryDialog,
 * then creates the document. Each choice comes from a CatalogResolver that offers several sources:
 * file, FTP, none and a catalog browser. The dialog's width and height are read from settings
 * before it opens and written back afterwards. A document is created only when the dialog reports
 * it was confirmed.
 */
package com.zalbenix.xmleditor.actions;

import com.zalbenix.ui.CatalogBrowser;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.ui.NoneChooserOption;
import com.zalbenix.utils.MessageBundle;
import com.zalbenix.utils.Settings;
import com.zalbenix.xml.XmlCatalogManager;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.IniSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  This class is used to create a new XML document.
 */
public class NewAction extends AbstractAction {
  // Localized strings
  private final static String TITLE_KEY = "newcreate.title";
  /**
   * These are message keys for the labels of the DTD and CSS choosers.
   */
  private final static String DTD_FILE_KEY = "newcreate.dtd";
  private final static String CSS_FILE_KEY = "newcreate.css";


  public NewAction() {
    super(ActionRegistry.NEW);
  }


  /**
   *  A new document is about to be create, the definition for this new document
   *  will be asked to the user.
   *
   *@param  event  is the event launched by the GUI
   */
  public void actionPerformed(ActionEvent event) {

    MessageBundle msg =
        com.zalbenix.xmleditor.utils.Messages.getBundle();

    XMLEditor mainFrame = XMLEditor.getInstance();
    // The wait cursor is restored after the dialog, whether or not the user confirmed.
    mainFrame.setWaitCursor();

    CatalogSource files = new FileHelper(msg);
    CatalogSource ftp = new FtpHelper(msg);
    CatalogSource none = new NoneChooserOption(msg);
    // The four source objects are shared by both resolvers.
    CatalogSource catalog = new CatalogBrowser( msg, XmlCatalogManager.getInstance() );

    CatalogSource[] dtdOptions =
        new CatalogSource[]{files, ftp, none,
          catalog};

    CatalogResolver dtdResolver = new CatalogResolver(msg,
        msg.getString(DTD_FILE_KEY),
        dtdOptions,
        1);

    CatalogSource[] cssOptions = new CatalogSource[]{
        null, files, ftp, none};

    CatalogResolver cssResolver = new CatalogResolver(msg,
        msg.getString(CSS_FILE_KEY),
        cssOptions,
        3);

    Settings settings =
        IniSettings.getSettings();

    // The starting size comes from the "opendiag.width" and "opendiag.height" settings, the same
    // keys written back below.
    HistoryDialog createDiag = new HistoryDialog(mainFrame,
        msg.getString(TITLE_KEY),
        new CatalogResolver[]{dtdResolver, cssResolver},
        msg,
        settings.getIndex("opendiag.width"),
        settings.getIndex("opendiag.height"),
        2);

    createDiag.show();
    Dimension size = createDiag.getSize();


    // Storing the final size means the next dialog opens at the size the user left it.
    settings.setValue("opendiag.width", new Integer(size.width));
    settings.setValue("opendiag.height", new Integer(size.height));

    mainFrame.restoreCursor();

    // A dialog that was not confirmed leaves everything unchanged, apart from the stored size.
    if (createDiag.isConfirmed()) {
      String dtdLabel = dtdResolver.getLabel();
      String dtdString = dtdResolver.getUri();
      String cssString = cssResolver.getUri();

      // The chosen CSS URI is recorded on the DTD resolver's bookmark before the document is
      // created.
      dtdResolver.getBookmark().setCss(cssString);

      mainFrame.createDocument(dtdLabel, dtdString, cssString);
    }
  }

}
