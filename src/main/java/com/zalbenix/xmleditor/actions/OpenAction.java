package com.zalbenix.xmleditor.actions;

import com.zalbenix.ui.Bookmark;
import com.zalbenix.ui.CatalogResolver;
import com.zalbenix.ui.CatalogSource;
import com.zalbenix.ui.FileHelper;
import com.zalbenix.ui.FtpHelper;
import com.zalbenix.ui.HistoryDialog;
import com.zalbenix.ui.NoneChooserOption;
import com.zalbenix.utils.BookmarkHistory;
import com.zalbenix.utils.MessageBundle;
import com.zalbenix.utils.Settings;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.IniSettings;
import com.zalbenix.xmleditor.utils.Messages;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  This class is used to open an (existing) XML document.
 */
public class OpenAction extends AbstractAction {

  // Localized strings
  private final static String TITLE_KEY = "newopen.title";
  private final static String XML_FILE_KEY = "newopen.xml.file";
  private final static String CSS_FILE_KEY = "newopen.css.file";

  /**
   *  Constructor for the OpenAction object
   */
  public OpenAction() {
    super(ActionRegistry.OPEN);
  }


  /**
   *  A new document is about to be open.
   *
   *@param  event  is the event triggered by the GUI
   */
  public void actionPerformed(ActionEvent event) {
    XMLEditor mainFrame = XMLEditor.getInstance();
    Settings settings = IniSettings.getSettings();

    // The wait cursor stays on while the dialog is open and is restored once it closes.
    mainFrame.setWaitCursor();
    MessageBundle msg = Messages.getBundle();

    CatalogSource files = new FileHelper(msg);
    CatalogSource ftp = new FtpHelper(msg);
    CatalogSource none = new NoneChooserOption(msg);

    // Choices for the XML source; the last argument below, 2, selects the "none" option by
    // default.
    CatalogSource[] xmlOptions = new CatalogSource[]{files, ftp, none};

    CatalogResolver xmlResolver = new CatalogResolver(msg,
        msg.getString(XML_FILE_KEY), xmlOptions, 2);

    // The leading null fills slot 0, so the default index 3 points at the "none" option.
    CatalogSource[] cssOptions = new CatalogSource[]{null, new FileHelper(msg),
        new FtpHelper(msg), new NoneChooserOption(msg)};

    CatalogResolver cssResolver = new CatalogResolver(msg,
        msg.getString(CSS_FILE_KEY), cssOptions, 3);

    // The dialog size is read from settings, and after it closes the user's final size is written
    // back so the next open dialog matches.
    HistoryDialog openDiag = new HistoryDialog(XMLEditor.getInstance().getFrame(),
        msg.getString(TITLE_KEY),
        new CatalogResolver[]{xmlResolver, cssResolver},
        msg,
        settings.getIndex("opendiag.width"),
        IniSettings.getSettings().getIndex("opendiag.height"),
        1);

    openDiag.show();
    mainFrame.restoreCursor();

    Dimension size = openDiag.getSize();

    settings.setValue("opendiag.width", new Integer(size.width));
    settings.setValue("opendiag.height", new Integer(size.height));


    if (openDiag.isConfirmed()) {
      String uri = xmlResolver.getUri();
      Bookmark data = xmlResolver.getBookmark();
      String cssuri = cssResolver.getUri();

      // A stylesheet is attached to the bookmark only when one was chosen.
      if (cssuri != null) {
        data.setCss(cssuri);
      }
      // The opened bookmark is moved to the front of the history before loading.
      BookmarkHistory.getInstance(Messages.getBundle()).
          moveToFront(data);
      mainFrame.loadDocument(uri, cssuri, data);
    }
  }


  /**
   *  Loads the document at the given path.
   *
   *@param  path  the document location
   */
  public void openDocument(String path) {
    // Loads with no stylesheet and no bookmark, so the history is not updated.
    XMLEditor.getInstance().loadDocument(path, null, null);
  }

}
