package com.zalbenix.xmleditor.actions;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.chooser.FileTypeChoice;
import com.zalbenix.chooser.FileChooser;
import com.zalbenix.chooser.NiceTypeKeys;
import com.zalbenix.chooser.OpenDialog;
import com.zalbenix.chooser.OpenFileTypeChoice;
import com.zalbenix.net.Locations;
import com.zalbenix.xmleditor.XMLEditor;
import com.zalbenix.xmleditor.utils.XmlEditorResources;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  This class is used to open an (existing) XML document.
 */
public class OpenAction extends AbstractAction {

  // Localized strings
  private final static String TITLE_KEY = "chooser.open.title";

  // Categories of the chosen files: the document and its style sheet
  private final static String DOCUMENT = "2";
  private final static String STYLESHEET = "3";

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
    XmlEditorSettings settings = XmlEditorSettings.instance();
    XmlEditorResources resources = XmlEditorResources.getInstance();

    // The wait cursor stays on while the dialog is open and is restored once it closes.
    mainFrame.setWaitCursor();

    // The document must be given; the style sheet may be left unset.
    FileTypeChoice xmlChoice = new OpenFileTypeChoice(resources,
        resources.getResourceAsString(NiceTypeKeys.getInstance().getTypeKey(DOCUMENT)),
        Locations.create(false, resources, settings), DOCUMENT, false);
    FileTypeChoice cssChoice = new OpenFileTypeChoice(resources,
        resources.getResourceAsString(NiceTypeKeys.getInstance().getTypeKey(STYLESHEET)),
        Locations.create(false, resources, settings), STYLESHEET, true);

    // The dialog size is read from settings, and after it closes the user's final size is written
    // back so the next open dialog matches.
    Dimension size = FileChooser.getDialogSize(settings);
    OpenDialog openDiag = new OpenDialog(mainFrame.getFrame(), mainFrame.getHistoryManager(),
        resources.getResourceAsString(TITLE_KEY),
        new FileTypeChoice[]{xmlChoice, cssChoice},
        resources, size.width, size.height, 0, true);

    openDiag.show();
    mainFrame.restoreCursor();
    FileChooser.setDialogSize(settings, openDiag.getSize());
    openDiag.dispose();

    if (openDiag.isApproved()) {
      ChosenResource document = xmlChoice.getHistoryInfo();
      ChosenResource css = cssChoice.getHistoryInfo();

      // A stylesheet is attached to the document only when one was chosen.
      if (css.isSet()) {
        document.setCss(css, mainFrame.getHistoryManager());
      } else {
        css = null;
      }
      mainFrame.loadDocument(document, css);
    }
  }


  /**
   *  Loads the document at the given path.
   *
   *@param  path  the document location
   */
  public void openDocument(String path) {
    // Loads with no stylesheet.
    XMLEditor editor = XMLEditor.getInstance();
    editor.loadDocument(editor.createHistoryInfo(path, DOCUMENT), null);
  }

}
